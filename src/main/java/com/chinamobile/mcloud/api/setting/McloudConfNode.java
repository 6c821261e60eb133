package com.chinamobile.mcloud.api.setting;

import java.util.Map;

/**
 * A configuration: its version and its name/value pairs.
 */
public class McloudConfNode {

    public String version;

    public Map<String, String> fields;
}
