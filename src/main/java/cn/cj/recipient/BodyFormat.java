/*
 * Lists three body formats: plain text, HTML and AUTO.
 */
package cn.cj.recipient;

public enum BodyFormat
{
  /**
   * 文本内容
   */
  TEXT,
  
  /**
   * HTML内容
   */
  HTML,
  
  AUTO;
  
}
