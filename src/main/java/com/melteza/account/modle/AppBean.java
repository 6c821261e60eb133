package com.melteza.account.modle;

/**
 * One app of the recommendation list, as the recommendation service sends it.
 */
public class AppBean {
    public String appName;
    public String packageName;
    public String version;
    /** Size text, such as "5.2M" */
    public String appSize;
    /** Description */
    public String context;
    public String iconUrl;
    public String downLoadUrl;
    /** Page with the app's details */
    public String infoUrl;
    /** Rating from 0 to 100; every 20 is one star */
    public int starNum;
}
