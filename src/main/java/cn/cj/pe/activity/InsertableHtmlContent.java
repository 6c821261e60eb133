/*
 * Holds quoted HTML and splices the user's own text into it at the header point or the footer
 * point, whichever the insertion location selects. Headers and footers are written permanently
 * into the quoted text and keep the footer point in step. The user text is joined in only while
 * toString builds the result. Set the quoted content before the two points, because both setters
 * check against its current length.
 */
package cn.cj.pe.activity;

import java.io.Serializable;

public final class InsertableHtmlContent
  implements Serializable
{
  private InsertionLocation insertionLocation = InsertionLocation.BEFORE_QUOTE;
  private int footerInsertionPoint = 0;
  private StringBuilder quotedContent = new StringBuilder();
  private int headerInsertionPoint = 0;
  private StringBuilder userContent = new StringBuilder();

  public final String getQuotedText()
  {
    return this.quotedContent.toString();
  }
  
  public final void setHeaderInsertionPoint(int headerInsertionPoint)
  {
    // An out-of-range header point falls back to 0: with a 100-character quote, 150 gives 0.
    if ((headerInsertionPoint < 0) || (headerInsertionPoint > this.quotedContent.length()))
      this.headerInsertionPoint = 0;
    else
      this.headerInsertionPoint = headerInsertionPoint;
  }
  
  public final void setInsertionLocation(InsertionLocation insertionLocation)
  {
    this.insertionLocation = insertionLocation;
  }
  
  public final void insertHeader(String header)
  {
    this.quotedContent.insert(this.headerInsertionPoint, header);
    // Text added at or before the footer point pushes it along: header point 0, footer 100 and an
    // 8-character header leave the footer at 108.
    this.footerInsertionPoint += header.length();
  }
  
  public final void setQuotedContent(StringBuilder quotedContent)
  {
    this.quotedContent = quotedContent;
  }
  
  public final int getInsertionPoint()
  {
    if (this.insertionLocation == InsertionLocation.BEFORE_QUOTE)
    {
      return this.headerInsertionPoint;
    }
    return this.footerInsertionPoint;
  }
  
  public final void setFooterInsertionPoint(int footerInsertionPoint)
  {
    int i = this.quotedContent.length();
    // Unlike the header point, an out-of-range footer point goes to the end: with 100 characters,
    // -1 gives 100.
    if ((footerInsertionPoint < 0) || (footerInsertionPoint > i))
      this.footerInsertionPoint = i;
    else
      this.footerInsertionPoint = footerInsertionPoint;
  }
  
  public final void insertFooter(String footer)
  {
    this.quotedContent.insert(this.footerInsertionPoint, footer);
    this.footerInsertionPoint += footer.length();
  }
  
  public final int getFooterInsertionPoint()
  {
    return this.footerInsertionPoint;
  }
  
  public final void setUserContent(String userContent)
  {
    this.userContent = new StringBuilder(userContent);
  }

  public final String describe()
  {
    StringBuilder sb = new StringBuilder();
    sb.append("InsertableHtmlContent{");
    sb.append("headerInsertionPoint=").append(this.headerInsertionPoint);
    sb.append(", footerInsertionPoint=").append(this.footerInsertionPoint);
    sb.append(", insertionLocation=").append(this.insertionLocation);
    sb.append(", quotedContent=").append(this.quotedContent);
    sb.append(", userContent=").append(this.userContent);
    sb.append(", compiledResult=").append(toString());
    sb.append('}');
    return sb.toString();
  }

  public final String toString()
  {
    int i = getInsertionPoint();
    // The user text is inserted, copied out and deleted again, so quotedContent ends as it began:
    // quote "ABC", user "x" and point 1 return "AxBC" and leave "ABC".
    this.quotedContent.insert(i, this.userContent.toString());
    String str = this.quotedContent.toString();
    StringBuilder quoted = this.quotedContent;
    int j = i + this.userContent.length();
    quoted.delete(i, j);
    return str;
  }
}
