/*
 * Posts reports to the union's report endpoint asynchronously and only logs the outcome, so
 * callers get no result. onApplication builds the launch report from the package name and, when it
 * can be read, the versionName.
 */
package com.rongyao.report;

import android.content.Context;
import android.content.pm.PackageManager;

import com.peltetra.core.RequestCallBack;
import com.peltetra.core.RequestManager;
import com.peltetra.msdk.http.RequestParams;
import com.peltetra.utils.LogUtil;

import java.util.HashMap;

/** Reports to the union: the app's launches and the game's scenes. */
public class ReportHelper {
    private static final String URL = "https://pay.union.example/app/main/api/ApiMobileReportUnion.php";
    private static final ReportHelper instance = new ReportHelper();

    public static ReportHelper getInstance() {
        return instance;
    }

    /** Reports the launch with the app's package and version. */
    public void onApplication(Context context) {
        HashMap<String, String> info = new HashMap<>();
        info.put("package", context.getPackageName());
        try {
            // If the package info can't be read, the launch is still reported, just without
            // version.
            info.put("version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.d("no version: " + e);
        }
        report("launch", info);
    }

    public void report(String scene, HashMap<String, String> info) {
        RequestParams params = new RequestParams();
        params.putAll(info);
        // Put after putAll, so the scene argument overwrites any scene key in info.
        params.put("scene", scene);
        RequestManager.getInstance().post(URL, params, new RequestCallBack() {
            @Override
            public void onRequestSuccess(String response) {
                // Nothing is retried, whether the request succeeds or fails.
                LogUtil.d("上报 " + scene + " Response：" + response);
            }

            @Override
            public void onRequestError(String error) {
                LogUtil.d("上报 " + scene + " 失败：" + error);
            }
        });
    }
}
