/*
 * Push interval choices, each carrying a minute count; IPPUSH at -2 and NEVER at -1 are negative
 * markers, not durations.
 */
package com.melteza.account.activity;

public enum PushInterval
{
    IPPUSH(-2), 
    NEVER(-1), 
    FIVE_MINUTES(5), 
    TEN_MINUTES(10), 
    FIFTENT_MINUTES(15), 
    THRITY_MINUTES(30), 
    ONE_HOUT(60), 
    ONE_DAY(1440);
    private int value;

    private PushInterval(int i)
    {
        value = i;
    }

    public final int getValue()
    {
        return value;
    }
}
