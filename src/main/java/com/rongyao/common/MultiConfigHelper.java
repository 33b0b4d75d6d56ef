/*
 * Loads multi_config.properties from the assets into a new Properties object on every call,
 * without caching.
 */
package com.rongyao.common;

import android.content.Context;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class MultiConfigHelper {
    /** The channel config from the assets, read as UTF-8; empty when there is none. */
    public static Properties getMultiFile(Context context) {
        Properties properties = new Properties();
        // The UTF-8 Reader lets values hold non-Latin text, which Properties.load(InputStream)
        // would decode as ISO-8859-1.
        try (Reader reader = new InputStreamReader(context.getAssets().open("multi_config.properties"), StandardCharsets.UTF_8)) {
            properties.load(reader);
        } catch (IOException e) {
            // No channel config: the defaults apply.
        }
        return properties;
    }
}
