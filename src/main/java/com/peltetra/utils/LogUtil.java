package com.peltetra.utils;

import android.util.Log;

public class LogUtil {
    public static String channelTag = "";

    public static void c(String msg) {
        Log.d(channelTag, msg);
    }
}
