/*
 * Holds the Activity that InitSDK is given, which subclasses use after init and which is null
 * before it. CallLua sends the text of a JSON object to a named Lua global. CatchError logs a
 * failure under the calling function's name. The lifecycle hooks do nothing here, so a subclass
 * overrides only the Activity events it needs.
 */
package com.beltavo.sdk.SDKMgr;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

import java.util.HashMap;

/** Base of the bridges that Lua calls by name; results go back through the engine's Lua bridge. */
public class SDKBase {
    protected Activity activity;

    public void InitSDK(String json, JSONObject config, Activity act) throws Exception {
        activity = act;
    }

    public void CallLua(String func, JSONObject json) {
        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(func, json.toString());
    }

    public void CatchError(String func, Exception e) {
        Log.e("SDKBase", func, e);
    }

    /** Every top-level key as a string; a nested object or array gives its JSON text. */
    public HashMap<String, String> JsonToMapString(JSONObject json) {
        HashMap<String, String> map = new HashMap<>();
        // opt returns the stored value. For example, {"level":3,"map":{"a":1}} gives level "3" and
        // map "{"a":1}", and a JSON null becomes the text "null".
        json.keys().forEachRemaining(key -> map.put(key, String.valueOf(json.opt(key))));
        return map;
    }

    public void onNewIntent(Intent intent) {}
    public void onDestroy() {}
    public void onPause() {}
    public void onResume() {}
    public void onConfigurationChanged(Configuration newConfig) {}
    public void onStart() {}
    public void onStop() {}
    public void onRestart() {}
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}
    public void onWindowFocusChanged(boolean hasFocus) {}
}
