/*
 * Stand-in for the Xiaomi game SDK (sign-in and billing): prints each call and answers at once with
 * the codes below; sign-in gives this device's uid and a fresh session, payment is unpaid.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.os.Process;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.UUID;

public class MiCommplatform {
    public static int loginCode = 0;
    public static int payCode = -18003;
    public static int exitCode = 10001;
    public static MiBuyInfo lastBuyInfo;

    private static final MiCommplatform instance = new MiCommplatform();

    public static MiCommplatform getInstance() {
        return instance;
    }

    public void onUserAgreed(Activity activity) {
        System.out.println("Mi onUserAgreed");
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        System.out.println("Mi miLogin -> " + loginCode);
        // Calls the listener before returning, on the caller's thread. The Xiaomi SDK answers
        // later, after its own sign-in screens.
        listener.finishLoginProcess(loginCode, loginCode == 0 ? new MiAccountInfo("mi" + Process.myUid(), UUID.randomUUID().toString()) : null);
    }

    public void miUniPay(Activity activity, MiBuyInfo info, OnPayProcessListener listener) {
        lastBuyInfo = info;
        System.out.println("Mi miUniPay order " + info.getCpOrderId() + " amount " + info.getAmount() + " -> " + payCode);
        listener.finishPayProcess(payCode);
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        System.out.println("Mi miAppExit -> " + exitCode);
        listener.onExit(exitCode);
    }
}
