/*
 * Holds one lazily created instance of the Xiaomi platform core, using double-checked locking on a
 * volatile field so all threads share it.
 */
package com.peltetra.msdk;

public class ZSwanCore extends MiSDKPlatformCore {

    private static volatile ZSwanCore instance;

    private ZSwanCore() {
    }

    public static ZSwanCore getInstance() {
        if (instance == null) {
            synchronized (ZSwanCore.class) {
                if (instance == null) {
                    instance = new ZSwanCore();
                }
            }
        }
        return instance;
    }

}
