/*
 * Declares an empty package-private class with no fields or methods.
 */
package cn.evledex.calendar.parsers;

class UserMainDataParser$1
{

}
