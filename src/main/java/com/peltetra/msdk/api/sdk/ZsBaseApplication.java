/*
 * Adds no behaviour of its own to Android's Application.
 */
package com.peltetra.msdk.api.sdk;

import android.app.Application;

public class ZsBaseApplication extends Application {
}
