package com.huawei.mcs.api.setting;

import java.util.Map;

/**
 * A configuration: its version and its name/value pairs.
 */
public class McsConfNode {

    public String version;

    public Map<String, String> fields;
}
