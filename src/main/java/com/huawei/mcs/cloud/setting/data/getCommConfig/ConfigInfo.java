/*
 * Maps the configInfo element: a version string plus a map filled from pairsItem entries.
 */
package com.huawei.mcs.cloud.setting.data.getCommConfig;

import java.util.Map;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementMap;
import org.simpleframework.xml.Root;

/**
 * The common configuration: its version and its name/value pairs.
 */
@Root(name = "configInfo", strict = false)
public class ConfigInfo {

    @Element(name = "version", required = false)
    public String version;

    /**
     * Each pairsItem carries key and value child elements; a missing list leaves the map null.
     */
    @ElementMap(name = "pairsItemList", entry = "pairsItem", key = "key", value = "value", required = false)
    public Map<String,String> pairsItemList;
}
