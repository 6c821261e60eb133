/*
 * Selects whether the user text goes at the header point or the footer point.
 */
package cn.cj.pe.activity;

public enum InsertionLocation
{
  BEFORE_QUOTE,
  AFTER_QUOTE
}
