/*
 * Pairs a reminder unit code with an amount string and renders them as localized text, with
 * toString choosing a string resource by the code through the Context kept at construction.
 */
package cn.evledex.calendar.ui.entity;

import android.content.Context;

import cn.evledex.library.util.PackageUtil;

public class IntervalDescriptor {

    private int beforeType;

    private String beforeTime;

    private Context mContext;

    public IntervalDescriptor(Context context, int beforeType, String beforeTime) {
        this.beforeType = beforeType;
        this.beforeTime = beforeTime;
        this.mContext = context;
    }

    public String getBeforeTime() {
        return this.beforeTime;
    }

    public int getBeforeType() {
        return this.beforeType;
    }

    public void setBeforeTime(String beforeTime) {
        this.beforeTime = beforeTime;
    }

    public void setBeforeType(int beforeType) {
        this.beforeType = beforeType;
    }

    @Override
    public String toString() {
        int tmp_id = PackageUtil.getIdentifierString(mContext, "cx_not_remind");
        // Codes 0 to 4 pick minutes, hours, days, weeks and months, so type 1 with time "2" yields
        // "2" followed by the hours text.
        switch (this.beforeType) {
        case 0:
            tmp_id = PackageUtil.getIdentifierString(mContext, "cx_minutes");
            break;
        case 1:
            tmp_id = PackageUtil.getIdentifierString(mContext, "cx_hours");
            break;
        case 2:
            tmp_id = PackageUtil.getIdentifierString(mContext, "cx_days");
            break;
        case 3:
            tmp_id = PackageUtil.getIdentifierString(mContext, "cx_weeks");
            break;
        case 4:
            tmp_id = PackageUtil.getIdentifierString(mContext, "cx_months");
            break;
        }
        // Only -1 gives the not-remind text alone; another unmatched code such as 7 keeps that id
        // and still puts beforeTime in front of it.
        return this.beforeType == -1 ? mContext
                .getString(PackageUtil.getIdentifierString(mContext, "cx_not_remind"))
                : this.beforeTime + mContext.getString(tmp_id);
    }
}
