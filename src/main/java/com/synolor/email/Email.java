package com.synolor.email;

import android.app.Application;

public class Email extends Application {
    
    /**
     * A mutable static shared by the whole process.
     */
    public static boolean DEBUG = false;
}
