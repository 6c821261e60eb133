/*
 * Declares three display filter values: ALL, DISPLAYABLE and NONE.
 */
package cn.cj.recipient;

public enum DisplayFilter
{
  ALL,
  
  DISPLAYABLE,
  
  NONE; 
  

}
