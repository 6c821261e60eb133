/*
 * One traffic segment: network type, start and end times in milliseconds, their difference, and
 * the bytes used between them. toString formats all five fields with labels for logging.
 */
package cn.cj.recipient.helper;

public final class NetworkTrafficRecord
{
    public int networkType; //网络类型
    public long startTime;
    public long endTime;
    public long duration;   //持续时间（毫秒）
    /**
     * Bytes received plus sent by the app during the segment.
     */
    public long traffic;

    @Override
    public final String toString()
    {
        return "网络类型:" + networkType + " 起始时间:" + String.valueOf(startTime) + " 终止时间:" + String.valueOf(endTime) + " 持续时间:" + String.valueOf(duration) + " 流量:" + String.valueOf(traffic);
    }
}
