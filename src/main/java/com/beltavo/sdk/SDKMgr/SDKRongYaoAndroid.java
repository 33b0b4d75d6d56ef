/*
 * Bridges a Lua game layer to the ZSwanCore SDK singleton. InitSDK registers one listener, and
 * each of its callbacks wraps the result code in a JSONObject and sends it to Lua through CallLua
 * under the callback's own name. The request methods forward Lua calls to ZSwanCore using the
 * inherited activity field, so they depend on InitSDK having run first. Most of them return null,
 * which leaves the listener as the way their outcomes reach Lua. The lifecycle overrides pass each
 * Activity event straight to the SDK.
 */
package com.beltavo.sdk.SDKMgr;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.peltetra.msdk.ZSwanCore;
import com.peltetra.msdk.api.listener.TgPlatFormListener;

import org.json.JSONObject;

public class SDKRongYaoAndroid extends SDKBase {
    private static final JSONObject emptyJson = new JSONObject();

    @Override
    public void InitSDK(String json, JSONObject config, Activity act) throws Exception {
        // The base setup runs before the SDK init; later request methods use the inherited
        // activity field rather than the act argument.
        super.InitSDK(json, config, act);
        // Each callback catches its own exceptions and reports them through CatchError, labelled
        // with the callback's name, so a bad bundle or JSON error never propagates out of the
        // listener.
        ZSwanCore.getInstance().init(act, "", new TgPlatFormListener() {
            @Override
            public void InitCallback(int code, Bundle msg) {
                try {
                    JSONObject j = new JSONObject();
                    j.put("code", code);
                    CallLua("InitCallback", j);
                } catch (Exception e) {
                    CatchError("InitCallback", e);
                }
            }

            @Override
            public void LoginCallback(int code, Bundle bundle) {
                try {
                    JSONObject j = new JSONObject();
                    j.put("code", code);
                    // Only code 1 carries credentials: code 1 produces {code:1, uid, token} read
                    // from the bundle, and any other code produces just {code}. A null bundle with
                    // code 1 throws and is routed to CatchError.
                    if (code == 1) {
                        j.put("uid", bundle.getString("uid"));
                        j.put("token", bundle.getString("token"));
                    }
                    CallLua("LoginCallback", j);
                } catch (Exception e) {
                    CatchError("LoginCallback", e);
                }
            }

            @Override
            public void payCallback(int code, Bundle msg) {
                try {
                    JSONObject j = new JSONObject();
                    j.put("code", code);
                    CallLua("payCallback", j);
                } catch (Exception e) {
                    CatchError("payCallback", e);
                }
            }

            @Override
            public void ChangeAccountCallback(int code, Bundle bundle) {
                try {
                    JSONObject j = new JSONObject();
                    j.put("code", code);
                    // Same rule as LoginCallback: only code 1 adds uid and token from the bundle.
                    if (code == 1) {
                        j.put("uid", bundle.getString("uid"));
                        j.put("token", bundle.getString("token"));
                    }
                    CallLua("ChangeAccountCallback", j);
                } catch (Exception e) {
                    CatchError("ChangeAccountCallback", e);
                }
            }

            @Override
            public void ExitCallback(int code, Bundle msg) {
                try {
                    JSONObject j = new JSONObject();
                    j.put("code", code);
                    CallLua("ExitCallback", j);
                } catch (Exception e) {
                    CatchError("ExitCallback", e);
                }
            }

            @Override
            public void LoginOutCallback(int code, Bundle msg) {
                try {
                    JSONObject j = new JSONObject();
                    j.put("code", code);
                    CallLua("LoginOutCallback", j);
                } catch (Exception e) {
                    CatchError("LoginOutCallback", e);
                }
            }
        });
    }

    /**
     * 登录
     */
    public JSONObject login(JSONObject params) throws Exception {
        // The null return carries no result; Lua learns the outcome only through the listener
        // callbacks registered in InitSDK.
        ZSwanCore.getInstance().login(activity);
        return null;
    }


    /**
     * 注销用户
     */
    public JSONObject zhuxiao(JSONObject params) throws Exception {
        ZSwanCore.getInstance().zhuxiao(activity);
        return null;
    }


    /**
     * 切换账号
     */
    public JSONObject changeAccount(JSONObject params) throws Exception {
        ZSwanCore.getInstance().changeAccount(activity);
        return null;
    }

    /**
     * 退出渠道
     */
    public JSONObject exitGame(JSONObject params) throws Exception {
        ZSwanCore.getInstance().exitGame(activity);
        return null;
    }


    /**
     * 上报数据
     */
    public JSONObject sendInfoAboutGame(JSONObject params) throws Exception {
        // params must contain the string key "scence" (spelled as is) and a nested object "map". A
        // missing key makes getString or getJSONObject throw a JSONException, which propagates to
        // the caller.
        ZSwanCore.getInstance().sendInfoAboutGame(params.getString("scence"), JsonToMapString(params.getJSONObject("map")));
        return null;
    }


    /**
     * 获取认证
     */
    public JSONObject getCertified(JSONObject params) throws Exception {
        JSONObject json = new JSONObject();
        // This is the only request method that answers synchronously, returning {"certified":
        // true|false} from the SDK's current state.
        json.put("certified", ZSwanCore.getInstance().hasCertified());
        return json;
    }


    /**
     * 删除账号
     */
    public JSONObject deleteAccount(JSONObject params) throws Exception {
        // Unlike sendInfoAboutGame, the whole params object is flattened into the string map, not
        // a nested field.
        ZSwanCore.getInstance().closeAccountWithUserInfo(activity, JsonToMapString(params));
        return null;
    }

    /**
     * 充值
     */
    public JSONObject pay(JSONObject params) throws Exception {
        // The whole params object is flattened into a string map, as in deleteAccount, so the
        // order fields must sit at the top level.
        ZSwanCore.getInstance().pay(activity, JsonToMapString(params));
        return null;
    }

    @Override
    public void onNewIntent(Intent intent) {
        // This and every lifecycle override below forward the event unchanged to the SDK and do
        // nothing else.
        ZSwanCore.getInstance().onNewIntent(intent);
    }

    @Override
    public void onDestroy() {
        ZSwanCore.getInstance().onDestroy();
    }

    @Override
    public void onPause() {
        ZSwanCore.getInstance().onPause();
    }

    @Override
    public void onResume() {
        ZSwanCore.getInstance().onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        ZSwanCore.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onStart() {
        ZSwanCore.getInstance().onStart();
    }

    @Override
    public void onStop() {
        ZSwanCore.getInstance().onStop();
    }

    @Override
    public void onRestart() {
        ZSwanCore.getInstance().onRestart();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code, result code and intent are passed through untouched, so the SDK matches
        // the result against its own request codes.
        ZSwanCore.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The permission and grant arrays are handed over as received; they stay index-aligned, as
        // Android delivers them.
        ZSwanCore.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ZSwanCore.getInstance().onWindowFocusChanged(hasFocus);
    }
}
