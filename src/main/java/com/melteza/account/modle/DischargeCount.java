/*
 * Holds one dated row of traffic counters. The afinal ORM annotation maps the class to the
 * discharge_count SQLite table. It is a plain bean in which each field has a getter and a setter,
 * so rows can be built either field by field or through the full constructor. Traffic totals are
 * stored as long values, while the power-off flag and the network type are stored as int codes.
 */
package com.melteza.account.modle;

import net.tsz.afinal.annotation.sqlite.Table;

/**
 * The table name ties this class to the discharge_count table, so renaming it makes the ORM look
 * for a different table than the one holding rows already stored.
 */
@Table(name = "discharge_count")
public class DischargeCount {
    /**
     * 主键
     */
    private int id;
    /**
     * 当前的日期
     */
    private String date;
    /**
     * 当前3g总消耗
     */
    private long allDischarge3G;
    /**
     * 当前wifi总消耗
     */
    private long allDischargeWifi;
    /**
     * 本应用总消耗
     */
    private long uidDischarge;
    /**
     * 3G总消耗
     */
    private long total3G;
    /**
     * wifi总消耗
     */
    private long totalWifi;
    /**
     * 本应用3G消耗
     */
    private long uid3G;
    /**
     * 本应用wifi消耗
     */
    private long uidWifi;
    /**
     * 是否关机
     */
    private int isPowerOff;
    /**
     * 网络制式
     */
    private int networkState;

    /**
     * The empty constructor lets code that builds rows by reflection, such as the ORM, create an
     * instance and then fill it through the setters.
     */
    public DischargeCount() {
    }

    /**
     * Sets only the date; id and every counter stay at 0 until they are set.
     */
    public DischargeCount(String date) {
        this.date = date;
    }

    /**
     * The arguments follow the field order. Swapping two of the long arguments still compiles, but
     * it silently stores each value in the other's column.
     */
    public DischargeCount(int id, String date, long allDischarge3G,
                          long allDischargeWifi, long uidDischarge, long total3G,
                          long totalWifi, long uid3G, long uidWifi,
                          int isPowerOff, int networkState) {
        super();
        this.id = id;
        this.date = date;
        this.allDischarge3G = allDischarge3G;
        this.allDischargeWifi = allDischargeWifi;
        this.uidDischarge = uidDischarge;
        this.total3G = total3G;
        this.totalWifi = totalWifi;
        this.uid3G = uid3G;
        this.uidWifi = uidWifi;
        this.isPowerOff = isPowerOff;
        this.networkState = networkState;
    }

    public long getAllDischarge3G() {
        return allDischarge3G;
    }

    public long getAllDischargeWifi() {
        return allDischargeWifi;
    }

    public String getDate() {
        return date;
    }

    public int getId() {
        return id;
    }

    public int getIsPowerOff() {
        return isPowerOff;
    }

    public int getNetworkState() {
        return networkState;
    }

    public long getTotal3G() {
        return total3G;
    }

    public long getTotalWifi() {
        return totalWifi;
    }

    public long getUid3G() {
        return uid3G;
    }

    public long getUidDischarge() {
        return uidDischarge;
    }

    public long getUidWifi() {
        return uidWifi;
    }

    public void setAllDischarge3G(long allDischarge3G) {
        this.allDischarge3G = allDischarge3G;
    }

    public void setAllDischargeWifi(long allDischargeWifi) {
        this.allDischargeWifi = allDischargeWifi;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsPowerOff(int isPowerOff) {
        this.isPowerOff = isPowerOff;
    }

    public void setNetworkState(int networkState) {
        this.networkState = networkState;
    }

    public void setTotal3G(long total3g) {
        total3G = total3g;
    }

    public void setTotalWifi(long totalWifi) {
        this.totalWifi = totalWifi;
    }

    public void setUid3G(long uid3g) {
        uid3G = uid3g;
    }

    public void setUidDischarge(long uidDischarge) {
        this.uidDischarge = uidDischarge;
    }

    public void setUidWifi(long uidWifi) {
        this.uidWifi = uidWifi;
    }

}
