/*
 * Keeps the union account in one static field. loginUnion posts the channel's uid and session,
 * stores the returned info and reports on the event bus, and closeAccount forgets the account once
 * the server confirms. answer treats a reply as valid only when its status is true. The request
 * callbacks run on the main thread, so the account is written there.
 */
package com.rongyao.common;

import android.os.Bundle;

import com.peltetra.core.RequestCallBack;
import com.peltetra.core.RequestManager;
import com.peltetra.msdk.http.RequestParams;
import com.peltetra.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/** The union account: login with the channel's session, its real-name state, closing it. */
public class RyLoginHelper {
    private static final String LOGIN_URL = "https://pay.union.example/app/main/api/ApiMobileLoginUnion.php";
    private static final String CLOSE_URL = "https://pay.union.example/app/main/api/ApiMobileCloseAccountUnion.php";
    /** The logged-in union account's info, null when none. */
    private static JSONObject account;

    /**
     * These are called after the login event has been posted to the bus.
     */
    public interface PlatformLoginCallback {
        void onFailure(String msg);

        void onSuccess(JSONObject jsonObject);
    }

    /** Posts EVENT_LOGIN_CALLBACK 1 with uid and token, or 2 with errorMessage, then calls back. */
    public static void loginUnion(RequestParams params, String uid, String sessionId, String channelInfo, final PlatformLoginCallback callback) {
        // These keys overwrite any same-named entries in params. Any other entries the caller
        // added are posted too.
        params.put("uid", uid);
        params.put("session", sessionId);
        params.put("channel", channelInfo);
        RequestManager.getInstance().post(LOGIN_URL, params, new RequestCallBack() {
            @Override
            public void onRequestSuccess(String response) {
                LogUtil.d("登录 Response：" + response);
                // Bad JSON or a false status both give {}, so info is null in either case. A reply
                // of {"status":true,"info":{"uid":"union_mi1"}} gives the inner object.
                JSONObject info = answer(response).optJSONObject("info");
                if (info == null) {
                    // Reuses the error path, so a refused login posts code 2 with this message and
                    // calls onFailure.
                    onRequestError("登录失败");
                    return;
                }
                // The account is stored before the event is posted, so a listener that calls
                // hasCertified inside LoginCallback already sees the new account.
                account = info;
                Bundle bundle = new Bundle();
                // optString gives "" for a missing key, so the Bundle always holds both keys.
                bundle.putString("uid", info.optString("uid"));
                bundle.putString("token", info.optString("token"));
                LiveEventBusHelper.postCallbackEvent("EVENT_LOGIN_CALLBACK", 1, bundle);
                callback.onSuccess(info);
            }

            @Override
            public void onRequestError(String error) {
                Bundle bundle = new Bundle();
                bundle.putString("errorMessage", error);
                // Network failures, timeouts (through the default onRequestTimeout) and non-200
                // replies arrive here as the exception text. account keeps its earlier value.
                LiveEventBusHelper.postCallbackEvent("EVENT_LOGIN_CALLBACK", 2, bundle);
                callback.onFailure(error);
            }
        });
    }

    /** An answer with status true; any other answer gives an empty object. */
    private static JSONObject answer(String response) {
        try {
            JSONObject object = new JSONObject(response);
            // optBoolean also accepts the string "true". A missing status or any other value gives
            // false.
            return object.optBoolean("status") ? object : new JSONObject();
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public static void logout() {
        account = null;
    }

    public static boolean hasCertified() {
        // False when there is no account or when its info lacks a true certified flag.
        return account != null && account.optBoolean("certified");
    }

    /** Closes the account with all of userInfo: EVENT_LOGOUT_CALLBACK 1 once closed, else 2. */
    public static void closeAccount(HashMap<String, String> userInfo) {
        RequestParams params = new RequestParams();
        // Every entry of userInfo is sent unchanged.
        params.putAll(userInfo);
        RequestManager.getInstance().post(CLOSE_URL, params, new RequestCallBack() {
            @Override
            public void onRequestSuccess(String response) {
                if (answer(response).optBoolean("status")) {
                    // The local account is forgotten only after the server confirms, so a failed
                    // close keeps the user logged in and certified.
                    logout();
                    LiveEventBusHelper.postCallbackEvent("EVENT_LOGOUT_CALLBACK", 1, new Bundle());
                } else {
                    // A refused close takes the error path. The raw reply is passed along but not
                    // forwarded, because the Bundle stays empty.
                    onRequestError(response);
                }
            }

            @Override
            public void onRequestError(String error) {
                LiveEventBusHelper.postCallbackEvent("EVENT_LOGOUT_CALLBACK", 2, new Bundle());
            }
        });
    }
}
