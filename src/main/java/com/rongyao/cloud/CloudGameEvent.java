/*
 * Reads multi_config.properties afresh on every call. It sends a report named cloud_game with no
 * fields through ReportHelper.
 */
package com.rongyao.cloud;

import android.content.Context;

import com.rongyao.common.MultiConfigHelper;
import com.rongyao.report.ReportHelper;

import java.util.HashMap;

/** Reports a launch in a cloud-game build, the channel config's cloud_game being "1". */
public class CloudGameEvent {
    private static final CloudGameEvent instance = new CloudGameEvent();

    public static CloudGameEvent getInstance() {
        return instance;
    }

    public void onApplication(Context context) {
        // A missing file or key gives null, and "1".equals(null) is false, so nothing is sent in
        // that case.
        if ("1".equals(MultiConfigHelper.getMultiFile(context).getProperty("cloud_game"))) {
            ReportHelper.getInstance().report("cloud_game", new HashMap<>());
        }
    }
}
