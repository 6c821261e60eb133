package com.synolor.emailcommon;

import android.content.Context;

import java.io.File;

/** The folder where mail parts are written while they are being read or sent. */
public class TempDirectory {
    private static File tempDirectory = null;

    public static void setTempDirectory(Context context) {
        tempDirectory = context.getCacheDir();
    }
}
