/*
 * Sets up app-wide services when the process starts. It reads the multi-channel config, sets the
 * log channel tag and optionally loads the OAID native library, then initialises the stats, report
 * and cloud game helpers.
 */
package com.peltetra.msdk.api.sdk;

import android.content.Context;

import com.rongyao.cloud.CloudGameEvent;
import com.rongyao.common.MultiConfigHelper;
import com.rongyao.report.ReportHelper;
import com.peltetra.means.ZS_tongji_post_serverExcep;
import com.peltetra.utils.LogUtil;

import java.util.Properties;

public class ZsAplication extends ZsBaseApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Properties multiFile = MultiConfigHelper.getMultiFile(this);
        LogUtil.channelTag = multiFile.getProperty("channel_type", "研发母包");
        //加载oaid证书
        String load_oaid_cert = multiFile.getProperty("load_oaid_cert", "0");
        LogUtil.d("ZsAplication");
        // Only the exact string "1" loads the library. The default "0" or any other value skips
        // it.
        if (load_oaid_cert.equals("1")) {
            System.loadLibrary("msaoaidsec");
        }

        ZS_tongji_post_serverExcep.getInstance().init(this);
        //报备
        ReportHelper.getInstance().onApplication(this);
        //云游戏
        CloudGameEvent.getInstance().onApplication(this);
    }
}
