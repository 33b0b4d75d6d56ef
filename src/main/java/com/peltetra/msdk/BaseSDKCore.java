/*
 * Common core of a channel SDK. init subscribes the listener to four LiveEventBusHelper events,
 * and subclass hooks then carry out the platform's init, login, account change and payment, with
 * results arriving as those events. Logout, real-name state, account closing and reports go
 * straight to RyLoginHelper and ReportHelper. init must run first, because events posted before it
 * reach no observer and are dropped.
 */
package com.peltetra.msdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.peltetra.msdk.api.listener.TgPlatFormListener;
import com.peltetra.utils.LogUtil;
import com.rongyao.common.LiveEventBusHelper;
import com.rongyao.common.RyLoginHelper;
import com.rongyao.report.ReportHelper;

import java.util.HashMap;

/** Hands the callback events to the listener; the platform's own work is in the hooks. */
public abstract class BaseSDKCore {
    protected Context mContext;
    /** Set by changeAccount: the next login result goes to ChangeAccountCallback. */
    private boolean changingAccount;

    /**
     * These hooks are package-private, so only subclasses in com.peltetra.msdk can implement them.
     */
    abstract void initPlatform(Context context);
    abstract void loginPlatform(Context context);
    abstract void changeAccountPlatform(Context context);
    abstract void payPlatform(Context context, HashMap<String, String> payInfo);
    public abstract void exitGame(Context context);

    public void init(Activity activity, String config, TgPlatFormListener listener) {
        mContext = activity;
        // Each observeCallbackEvent replaces that event's earlier observer, so a second init takes
        // the events over from the first.
        LiveEventBusHelper.observeCallbackEvent("EVENT_INIT_CALLBACK", listener::InitCallback);
        // A login and an account change both end in EVENT_LOGIN_CALLBACK. The flag set by the last
        // call to login or changeAccount picks which listener method is called.
        LiveEventBusHelper.observeCallbackEvent("EVENT_LOGIN_CALLBACK", (code, bundle) -> {
            if (changingAccount) {
                listener.ChangeAccountCallback(code, bundle);
            } else {
                listener.LoginCallback(code, bundle);
            }
        });
        LiveEventBusHelper.observeCallbackEvent("EVENT_PAY_CALLBACK", listener::payCallback);
        LiveEventBusHelper.observeCallbackEvent("EVENT_LOGOUT_CALLBACK", listener::LoginOutCallback);
        // The observers are in place before the platform starts, so an init result that is posted
        // at once is not lost.
        initPlatform(activity);
    }

    public void login(Context context) {
        // Clearing the flag here means a login after an account change reports through
        // LoginCallback again.
        changingAccount = false;
        loginPlatform(context);
    }

    public void changeAccount(Context context) {
        changingAccount = true;
        changeAccountPlatform(context);
    }

    public void pay(Context context, HashMap<String, String> payInfo) {
        payPlatform(context, payInfo);
    }

    /**
     * Forgets the local account and reports code 1 with an empty Bundle straight away, without any
     * request.
     */
    public void zhuxiao(Context context) {
        RyLoginHelper.logout();
        LiveEventBusHelper.postCallbackEvent("EVENT_LOGOUT_CALLBACK", 1, new Bundle());
    }

    public boolean hasCertified() {
        return RyLoginHelper.hasCertified();
    }

    /**
     * The result arrives later as EVENT_LOGOUT_CALLBACK: 1 once the union has closed the account,
     * 2 otherwise.
     */
    public void closeAccountWithUserInfo(Context context, HashMap<String, String> userInfo) {
        RyLoginHelper.closeAccount(userInfo);
    }

    public void sendInfoAboutGame(String scene, HashMap<String, String> info) {
        ReportHelper.getInstance().report(scene, info);
    }

    /**
     * Each hook only logs its name under LogUtil.channelTag. A subclass overrides the hooks its
     * platform needs.
     */
    public void onNewIntent(Intent intent) { LogUtil.d("onNewIntent"); }
    public void onDestroy() { LogUtil.d("onDestroy"); }
    public void onPause() { LogUtil.d("onPause"); }
    public void onResume() { LogUtil.d("onResume"); }
    public void onConfigurationChanged(Configuration newConfig) { LogUtil.d("onConfigurationChanged"); }
    public void onStart() { LogUtil.d("onStart"); }
    public void onStop() { LogUtil.d("onStop"); }
    public void onRestart() { LogUtil.d("onRestart"); }
    public void onActivityResult(int requestCode, int resultCode, Intent data) { LogUtil.d("onActivityResult"); }
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { LogUtil.d("onRequestPermissionsResult"); }
    public void onWindowFocusChanged(boolean hasFocus) { LogUtil.d("onWindowFocusChanged"); }
}
