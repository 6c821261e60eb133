package com.huawei.tep.utils;

import android.content.Context;

public final class ResourceUtil {

    private ResourceUtil() {
    }

    /**
     * Looks a resource up by its "R.type.name" form in the application's package; 0 when unknown.
     */
    public static int getResourceID(Context context, String name) {
        String[] parts = name.split("\\.");
        if (parts.length != 3) {
            return 0;
        }
        return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
    }
}
