/*
 * Installs a process-wide handler for uncaught exceptions. It posts the package name and stack
 * trace to the stats endpoint, then passes the exception to the handler that was installed before
 * init. postSync runs on the failing thread, so the report is sent before the earlier handler
 * runs.
 */
package com.peltetra.means;

import android.content.Context;
import android.util.Log;

import com.peltetra.core.RequestManager;
import com.peltetra.msdk.http.RequestParams;

import java.io.IOException;

/** Posts each uncaught exception to the union stats, then hands it to the previous handler. */
public class ZS_tongji_post_serverExcep {
    private static final String URL = "https://pay.union.example/app/main/api/ApiMobileStatsUnion.php";
    private static final ZS_tongji_post_serverExcep instance = new ZS_tongji_post_serverExcep();

    public static ZS_tongji_post_serverExcep getInstance() {
        return instance;
    }

    public void init(Context context) {
        // This handler is read before it is replaced so it can be chained. Calling init twice
        // chains a second reporter onto the first, and each crash is then posted twice.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            RequestParams params = new RequestParams();
            params.put("package", context.getPackageName());
            params.put("error", Log.getStackTraceString(e));
            try {
                // This can block for up to the 15 s timeouts of postSync before the exception is
                // handed on.
                RequestManager.getInstance().postSync(URL, params);
            } catch (IOException ignored) {
                // Not reported: the handler before still gets it.
            }
            if (previous != null) {
                previous.uncaughtException(thread, e);
            }
        });
    }
}
