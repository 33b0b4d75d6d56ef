/*
 * Connects the shared SDK core to the Xiaomi game center SDK for agreement, login, account
 * switching, exit and payment. Each step reports its outcome by posting a named callback event
 * through LiveEventBusHelper, using 1 for success and 2 for failure. Payment runs in two stages.
 * An order is first placed on the union pay server, and only a non-empty order id from its reply
 * starts the Xiaomi payment. Most SDK calls cast the inherited mContext to Activity, so it must
 * hold an Activity before they run.
 */
package com.peltetra.msdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.rongyao.common.LiveEventBusHelper;
import com.rongyao.common.RyLoginHelper;
import com.peltetra.core.RequestCallBack;
import com.peltetra.core.RequestManager;
import com.peltetra.msdk.http.RequestParams;
import com.peltetra.utils.LogUtil;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MiSDKPlatformCore extends BaseSDKCore {

    @Override
    void initPlatform(Context context) {
        //通知SDK用户已同意协议
        LogUtil.d("小米同意协议");
        // Tells the Xiaomi SDK that the user accepted the agreement, then reports init success at
        // once without waiting for any SDK result.
        MiCommplatform.getInstance().onUserAgreed((Activity) mContext);
        LiveEventBusHelper.postCallbackEvent("EVENT_INIT_CALLBACK", 1, new Bundle());
    }

    @Override
    void loginPlatform(final Context context) {

        // The result arrives later in finishLoginProcess. Only code 0 continues to the server-side
        // login, and every other code except -18006 posts a login failure.
        MiCommplatform.getInstance().miLogin((Activity) mContext, new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int code, MiAccountInfo miAccountInfo) {
                LogUtil.d("Code:" + code + ", MiAccountInfo:" + miAccountInfo);

                switch (code) {
                    case 0://登录成功

                        // The uid and session id from the Xiaomi account are the credentials
                        // passed on to the server login.
                        String uid = miAccountInfo.getUid();
                        String sessionId = miAccountInfo.getSessionId();

                        doLogin(uid, sessionId);

                        break;

                    case -12: // 取消登录
                        LogUtil.d("Mi 取消登录");
                        LiveEventBusHelper.postCallbackEvent("EVENT_LOGIN_CALLBACK", 2, new Bundle());
                        break;

                    // Posts nothing, so the login already running remains the one that reports a
                    // result.
                    case -18006:// 登录已在进行中
                        break;

                    case -102://登录失败
                        LogUtil.d("Mi 登录失败");
                        LiveEventBusHelper.postCallbackEvent("EVENT_LOGIN_CALLBACK", 2, new Bundle());
                        break;
                    // Unlisted codes are treated like a failure, so the caller still gets a login
                    // event for them.
                    default:
                        LiveEventBusHelper.postCallbackEvent("EVENT_LOGIN_CALLBACK", 2, new Bundle());
                        break;
                }
            }
        });

    }

    /**
     * Sends the Xiaomi uid and session id to the union login through RyLoginHelper, with an empty
     * channel info string.
     */
    private void doLogin(String uid, String sessionId) {

        RequestParams requestParams = new RequestParams();

        String channelInfo = "";
        RyLoginHelper.loginUnion(requestParams, uid, sessionId, channelInfo, new RyLoginHelper.PlatformLoginCallback() {
            @Override
            public void onFailure(String msg) {
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {

            }
        });

    }

    @Override
    void changeAccountPlatform(Context context) {
        LogUtil.d("changeAccountPlatform");
        // Switching account reruns the full Xiaomi login flow, so its result comes through the
        // same login callback events.
        loginPlatform(context);
    }

    @Override
    public void exitGame(final Context context) {

        // Shows the Xiaomi exit prompt. Only result code 10001 ends the game, and any other code
        // leaves the activity and process running.
        MiCommplatform.getInstance().miAppExit((Activity) context, new OnExitListner() {
            @Override
            public void onExit(int code) {
                if (code == 10001) {
                    ((Activity) context).finish();
                    // Killing the process after finish stops the app outright instead of leaving
                    // it cached in the background.
                    android.os.Process.killProcess(android.os.Process.myPid());


                }
            }
        });
    }

    @Override
    void payPlatform(Context context, HashMap<String, String> payInfo) {
        LogUtil.d("payPlatform");
        doMiPurchase(payInfo);
    }

    /**
     * Stage one of payment posts payInfo to the pay server. Each outcome that does not reach
     * doMiPay posts a pay failure with an errorMessage.
     */
    private void doMiPurchase(final HashMap<String, String> payInfo) {

        String url = "https://pay.union.example/app/main/api/ApiMobilePayUnion.php";

        RequestManager.getInstance().purchaseOrder(url, payInfo, new RequestParams(), new RequestCallBack() {
            @Override
            public void onRequestSuccess(String response) {
                LogUtil.d("下单 Response：" + response);
                try {
                    JSONObject object = new JSONObject(response);
                    // A reply such as {"status":true,"info":{"order":"A1"}} leads to doMiPay with
                    // A1. A false or missing status goes to the else branch, and a missing info
                    // object throws a JSONException that is caught below.
                    if (object.optBoolean("status")) {
                        JSONObject info = object.getJSONObject("info");
                        String orderId = info.optString("order");
                        // An absent or empty order field makes optString return an empty string.
                        // That case ends here as a parse error instead of starting a payment
                        // without an order id.
                        if (TextUtils.isEmpty(orderId)) {
                            LogUtil.d("OrderId 为空");
                            Bundle bundle = new Bundle();
                            bundle.putString("errorMessage", "解析错误");
                            LiveEventBusHelper.postCallbackEvent("EVENT_PAY_CALLBACK", 2, bundle);
                            return;
                        }
                        doMiPay(orderId, payInfo);
                    } else {
                        LogUtil.d("订单错误");
                        Bundle bundle = new Bundle();
                        bundle.putString("errorMessage", "解析错误");
                        LiveEventBusHelper.postCallbackEvent("EVENT_PAY_CALLBACK", 2, bundle);
                    }
                } catch (JSONException e) {
                    Bundle bundle = new Bundle();
                    bundle.putString("errorMessage", "解析错误");
                    LiveEventBusHelper.postCallbackEvent("EVENT_PAY_CALLBACK", 2, bundle);
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestError(String error) {
                LogUtil.d("网络错误" + error);
                Bundle bundle = new Bundle();
                bundle.putString("errorMessage", "网络错误");
                LiveEventBusHelper.postCallbackEvent("EVENT_PAY_CALLBACK", 2, bundle);
            }

            @Override
            public void onRequestTimeout(String msg) {
                LogUtil.d("超时" + msg);
                Bundle bundle = new Bundle();
                bundle.putString("errorMessage", "下单请求超时");
                LiveEventBusHelper.postCallbackEvent("EVENT_PAY_CALLBACK", 2, bundle);
            }
        }, false);
    }

    /**
     * Stage two builds the Xiaomi purchase from the server order id and from the uid and money
     * entries of payInfo.
     */
    private void doMiPay(String orderId, HashMap<String, String> payInfo) {

        MiBuyInfo info = new MiBuyInfo();
        //订单号
        info.setCpOrderId(orderId);
        //角色信息
        info.setCpUserInfo(payInfo.get("uid"));
        //金额
        String money = payInfo.get("money");
        // The amount is truncated to whole units, not rounded: "12.99" becomes "12" and then 12,
        // while "30" stays 30.
        if (money.contains(".")) {
            money = money.substring(0, money.indexOf("."));
        }
        info.setAmount(Integer.parseInt(money));

        MiCommplatform.getInstance().miUniPay((Activity) mContext, info, new OnPayProcessListener() {
            @Override
            public void finishPayProcess(int code) {
                LogUtil.d("小米支付结果：" + code);
                Bundle bundle = new Bundle();
                // Only codes 0, -18003 and -18004 post a pay event. Any other code is logged above
                // and reports nothing.
                switch (code) {
                    //支付成功
                    case 0:
                        bundle.putString("errorMessage", "充值完成");
                        LiveEventBusHelper.postCallbackEvent("EVENT_PAY_CALLBACK", 1, bundle);
                        LogUtil.d("支付成功，Response：" + code);
                        break;
                    //支付失败
                    case -18003:
                        bundle.putString("errorMessage", "充值失败");
                        LiveEventBusHelper.postCallbackEvent("EVENT_PAY_CALLBACK", 2, bundle);
                        LogUtil.d("PAY ERROR: " + code);
                        break;
                    //取消支付
                    case -18004:
                        // A cancel also shows a short toast, then reaches the caller as a failure
                        // with code 2.
                        Toast.makeText(mContext, "取消支付", Toast.LENGTH_SHORT).show();
                        bundle.putString("errorMessage", "取消支付");
                        LiveEventBusHelper.postCallbackEvent("EVENT_PAY_CALLBACK", 2, bundle);
                        LogUtil.d("取消支付");
                        break;
                }

            }
        });
    }
}
