/*
 * Immutable value for one recommended app: id, name, download url, package name and icon url are
 * set once in the constructor and read through getters.
 */
package com.melteza.account.modle;

/**
 * One entry of the recommended-apps grid.
 */
public class AppRecommend {

    private final int id;
    private final String appName;
    private final String url;
    private final String packageName;
    private final String iconUrl;

    /**
     * Arguments are stored as given, with no null checks.
     */
    public AppRecommend(int id, String appName, String url, String packageName, String iconUrl) {
        this.id = id;
        this.appName = appName;
        this.url = url;
        this.packageName = packageName;
        this.iconUrl = iconUrl;
    }

    public String getAppName() {
        return appName;
    }

    /** Where the app is downloaded */
    public String getUrl() {
        return url;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
