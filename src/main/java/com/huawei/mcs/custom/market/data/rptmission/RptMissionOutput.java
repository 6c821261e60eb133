/*
 * Holds no fields, so an instance carries nothing from the answer.
 */
package com.huawei.mcs.custom.market.data.rptmission;

public class RptMissionOutput {
}
