/*
 * The HTML and plain-text bodies that loadBodies reads; either may stay null.
 */
package cn.cj.pe.cursor;

final class BodyTexts
{
  public String text;
  public String html;
}
