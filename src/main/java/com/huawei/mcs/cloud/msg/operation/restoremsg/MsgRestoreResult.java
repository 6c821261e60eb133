/*
 * Holds the running counters of a message restore, changed through the two synchronized methods
 * and read through plain getters. Each counter is picked by a MsgValueType; finishMsgNum is never
 * set directly but recomputed as duplicates plus failures plus successes whenever one of those
 * three changes.
 */
package com.huawei.mcs.cloud.msg.operation.restoremsg;

public class MsgRestoreResult {

    private int totalMsgNum;// 总的短信记录数

    private int finishMsgNum;// 已完成短信还原记录数

    private int failMsgNum;// 失败短信还原记录数

    private int sucMsgNum;// 成功短信还原记录数

    private int dupMsgNum;// 重复短信记录数

    private int localTotalMsgNum;// 本地短彩信的总数，用来计算处理进度
    
    private int localCalMsgNum;// 已计算MD5的本地短彩信数，用来计算处理进度

    public int getDupMsgNum() {
        return dupMsgNum;
    }

    public int getFailMsgNum() {
        return failMsgNum;
    }

    public int getFinishMsgNum() {
        return finishMsgNum;
    }

    public int getLocalCalMsgNum() {
        return localCalMsgNum;
    }

    public int getLocalTotalMsgNum() {
        return localTotalMsgNum;
    }

    public int getSucMsgNum() {
        return sucMsgNum;
    }

    public int getTotalMsgNum() {
        return totalMsgNum;
    }

    /**
     * Adds val to the chosen counter; a negative val lowers it and there is no overflow check.
     * Example: with dup 2, fail 1 and success 5, adding 3 to sucMsgNumType gives success 8 and
     * finishMsgNum 11.
     */
    public synchronized void plusResultValue(MsgRestoreResult.MsgValueType type, int val) {
        switch (type) {
            case totalMsgNumType:
                totalMsgNum += val;
                break;
            case failMsgNumType:
                failMsgNum += val;
                finishMsgNum = dupMsgNum + failMsgNum + sucMsgNum;
                break;
            case sucMsgNumType:
                sucMsgNum += val;
                finishMsgNum = dupMsgNum + failMsgNum + sucMsgNum;
                break;
            case dupMsgNumType:
                dupMsgNum += val;
                finishMsgNum = dupMsgNum + failMsgNum + sucMsgNum;
                break;
            // The local pair only tracks MD5 progress and never feeds finishMsgNum.
            case localTotalMsgNumType:
                localTotalMsgNum +=  val;
                break;
            case localCalMsgNumType:
                localCalMsgNum +=  val;
                break;
            // finishMsgNumType has no case and lands here, so passing it changes no counter.
            default:
        }
    }
    
    /**
     * Overwrites the chosen counter; the same recomputation keeps finishMsgNum equal to the sum of
     * the three result counters.
     */
    public synchronized void setResultValue(MsgRestoreResult.MsgValueType type, int val) {
        switch (type) {
            case totalMsgNumType:
                totalMsgNum = val;
                break;
            case failMsgNumType:
                failMsgNum = val;
                finishMsgNum = dupMsgNum + failMsgNum + sucMsgNum;
                break;
            case sucMsgNumType:
                sucMsgNum = val;
                finishMsgNum = dupMsgNum + failMsgNum + sucMsgNum;
                break;
            case dupMsgNumType:
                dupMsgNum = val;
                finishMsgNum = dupMsgNum + failMsgNum + sucMsgNum;
                break;
            case localTotalMsgNumType:
                localTotalMsgNum =  val;
                break;
            case localCalMsgNumType:
                localCalMsgNum =  val;
                break;
            default:
        }
    }

    @Override
    public String toString() {
        return "MsgRestoreResult [totalMsgNum=" + totalMsgNum
                + ", finishMsgNum=" + finishMsgNum + ", failMsgNum="
                + failMsgNum + ", sucMsgNum=" + sucMsgNum + ", dupMsgNum="
                + dupMsgNum + ", localTotalMsgNum=" + localTotalMsgNum + ", localCalMsgNum=" + localCalMsgNum
                + "]";
    }

    /**
     * Names the counters that plusResultValue and setResultValue accept.
     */
    public enum MsgValueType {

        totalMsgNumType, finishMsgNumType, failMsgNumType, sucMsgNumType, dupMsgNumType, localTotalMsgNumType, localCalMsgNumType

    }
}
