/*
 * Ways a condition compares a field's value: contains, equals, starts with or ends with, each with
 * a negated form. Ordinals go into parcels, so order matters.
 */
package cn.cj.pe.search;

public enum MatchOperator
{
    CONTAINS,
    NOT_CONTAINS,
    EQUALS,
    NOT_EQUALS,
    STARTSWITH,
    NOT_STARTSWITH,
    ENDSWITH,
    NOT_ENDSWITH
}
