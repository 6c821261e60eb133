/*
 * Parses the levels answer; getLevelRes holds its usrLev entries directly, with no list wrapper.
 */
package com.huawei.mcs.cloud.setting.data.getLevel;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The levels as the XML answer holds them.
 */
@Root(strict = false)
public class GetLevelOutputTransfer {

    @Element(name = "resultCode", required = false)
    public int resultCode;

    @Element(name = "getLevelRes", required = false)
    public LevelRes getLevelRes;


    @Root(strict = false)
    public static class LevelRes {
        /**
         * inline is true, so every usrLev element directly under getLevelRes becomes one list
         * item.
         */
        @ElementList(entry = "usrLev", inline = true, required = false)
        public List<UsrLev> usrLev;
    }
}
