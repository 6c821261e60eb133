/*
 * Reads an array element whose offLine entries each become an Offline. If it is absent, offLine
 * stays null.
 */
package com.huawei.mcs.cloud.trans.data.getoffline;

import com.huawei.mcs.cloud.trans.data.Offline;

import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class GetOffLineOutput {

    @ElementArray(name = "array", entry = "offLine", required = false)
    public Offline[] offLine;
}
