/*
 * Declares three show policies: NEVER, ALWAYS and ONLY_FROM_CONTACTS.
 */
package cn.cj.recipient;

public enum ShowPolicy
{
  NEVER,
  
  ALWAYS,

  ONLY_FROM_CONTACTS;

}
