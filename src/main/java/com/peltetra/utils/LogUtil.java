/*
 * Debug logging under one shared tag, channelTag, which starts out empty.
 */
package com.peltetra.utils;

import android.util.Log;

public class LogUtil {
    public static String channelTag = "";

    public static void d(String msg) {
        Log.d(channelTag, msg);
    }
}
