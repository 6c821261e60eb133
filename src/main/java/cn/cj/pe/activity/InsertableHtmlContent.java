package cn.cj.pe.activity;

import java.io.Serializable;

/**
 * Quoted HTML with header and footer insertion points. The user text is spliced in at one of them
 * only when rendered.
 */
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
  
  public final void setHeaderInsertionPoint(int paramInt)
  {
    // An out-of-range point resets to the start.
    if ((paramInt < 0) || (paramInt > this.quotedContent.length()))
      this.headerInsertionPoint = 0;
    else
      this.headerInsertionPoint = paramInt;
  }
  
  public final void setInsertionLocation(InsertionLocation paramInsertionLocation)
  {
    this.insertionLocation = paramInsertionLocation;
  }
  
  public final void insertHeader(String paramString)
  {
    // The footer point moves by the header length because it lies after the header. A footer at
    // 100 plus a 3-char header becomes 103.
    this.quotedContent.insert(this.headerInsertionPoint, paramString);
    this.footerInsertionPoint += paramString.length();
  }
  
  public final void setQuotedContent(StringBuilder paramStringBuilder)
  {
    this.quotedContent = paramStringBuilder;
  }
  
  /**
   * BEFORE_QUOTE uses the header point, and any other location uses the footer point.
   */
  public final int getInsertionPoint()
  {
    if (this.insertionLocation == InsertionLocation.BEFORE_QUOTE)
    {
      return this.headerInsertionPoint;
    }
    return this.footerInsertionPoint;
  }
  
  public final void setFooterInsertionPoint(int paramInt)
  {
    // An out-of-range point clamps to the end of the quoted content.
    int i = this.quotedContent.length();
    if ((paramInt < 0) || (paramInt > i))
      this.footerInsertionPoint = i;
    else
      this.footerInsertionPoint = paramInt;
  }
  
  public final void insertFooter(String paramString)
  {
    this.quotedContent.insert(this.footerInsertionPoint, paramString);
    // Advancing past the inserted text makes later footers follow in order.
    this.footerInsertionPoint += paramString.length();
  }
  
  public final int getFooterInsertionPoint()
  {
    return this.footerInsertionPoint;
  }
  
  public final void setUserContent(String paramString)
  {
    this.userContent = new StringBuilder(paramString);
  }

  public final String describe()
  {
    StringBuilder localStringBuilder = new StringBuilder();
    localStringBuilder.append("InsertableHtmlContent{");
    localStringBuilder.append("headerInsertionPoint=").append(this.headerInsertionPoint);
    localStringBuilder.append(", footerInsertionPoint=").append(this.footerInsertionPoint);
    localStringBuilder.append(", insertionLocation=").append(this.insertionLocation);
    localStringBuilder.append(", quotedContent=").append(this.quotedContent);
    localStringBuilder.append(", userContent=").append(this.userContent);
    // toString inserts and then removes the user content, so quotedContent ends unchanged.
    localStringBuilder.append(", compiledResult=").append(toString());
    localStringBuilder.append('}');
    return localStringBuilder.toString();
  }

  public final String toString()
  {
    // The user text is spliced in and deleted again. With a point of 10 and 5 chars, the range 10
    // to 15 is deleted.
    int i = getInsertionPoint();
    this.quotedContent.insert(i, this.userContent.toString());
    String str = this.quotedContent.toString();
    StringBuilder localStringBuilder = this.quotedContent;
    int j = i + this.userContent.length();
    localStringBuilder.delete(i, j);
    return str;
  }
}
