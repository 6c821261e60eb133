/*
 * Orders attachments by their downloaded timestamp, newest first.
 */
package cn.cj.pe.attachmentlist;

import java.util.Comparator;

import cn.cj.pe.attachment.AttachmentInfo2;

public final class DateComparator3 implements Comparator {
   final AttachmentListFragment owner;

   public DateComparator3(AttachmentListFragment owner) {
      this.owner = owner;
   }

   @Override
   public final int compare(Object obj1, Object obj2) {
      AttachmentInfo2 att1 = (AttachmentInfo2)obj1;
      AttachmentInfo2 att2 = (AttachmentInfo2)obj2;
      // Comparing explicitly avoids the overflow that subtracting two longs and casting to int
      // could give. A timestamp of 200 sorts before 100.
      return att2.downloaded > att1.downloaded?1:(att2.downloaded < att1.downloaded?-1:0);
   }
}
