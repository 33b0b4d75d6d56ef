/*
 * Robolectric tests of SDKRongYaoAndroid against UnionServer and MiCommplatform. Each test gets a
 * fresh Activity and InitSDK, with the Xiaomi codes reset. It then calls one of the SDK's public
 * methods and waits for the Lua function or union form that should follow. lua and union poll
 * while idling the main looper, because replies are posted there from worker threads. Recorded Lua
 * calls, union forms and the default exception handler are static and outlive a single test.
 */
package com.beltavo.sdk.SDKMgr;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Process;

import com.peltetra.utils.LogUtil;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.nio.file.*;
import java.util.*;
import java.util.function.Predicate;

import union.UnionServer;

@RunWith(RobolectricTestRunner.class)
public class SDKRongYaoAndroidTest {
    private static final JSONObject NONE = new JSONObject();
    /** What reached the handler from before the app. */
    private static final List<Throwable> handedOn = new Vector<>();
    /**
     * The full JSON of the last call that lua matched, kept for checks beyond its code.
     */
    private static JSONObject lastAnswer;
    private final SDKRongYaoAndroid sdk = new SDKRongYaoAndroid();
    private Activity activity;

    @BeforeClass
    public static void beforeAppStart() throws Exception {
        UnionServer.start();
        // Installed before the app installs its own handler, so the app's handler chains to this
        // one and uncaughtException can check what was handed on.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
    }

    @Before
    public void initSdk() throws Exception {
        // Started again before each test, because a test may stop the server. start also restores
        // union.host after loginFailures has changed it.
        UnionServer.start();
        // loginCode 0 is expected to log in successfully, and payCode -18003 is expected to end in
        // payCallback 2.
        MiCommplatform.loginCode = 0;
        MiCommplatform.payCode = -18003;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk.InitSDK("{}", NONE, activity);
    }

    /** Runs the main thread until Lua's function is called; gives its "code". */
    private static int lua(String function) throws Exception {
        // Up to 500 rounds of 10 ms, which is about five seconds.
        for (int i = 0; i < 500; i++, Thread.sleep(10)) {
            shadowOf(getMainLooper()).idle();
            for (String[] call : Cocos2dxLuaJavaBridge.calls) {
                // remove makes each call count once. Iterating a CopyOnWriteArrayList uses a
                // snapshot, so removing during the loop is allowed.
                if (call[0].equals(function) && Cocos2dxLuaJavaBridge.calls.remove(call)) {
                    lastAnswer = new JSONObject(call[1]);
                    return lastAnswer.getInt("code");
                }
            }
        }
        // The message names the function that never arrived.
        throw new AssertionError(function);
    }

    /**
     * Forms are never removed, so the predicate must name fields that identify this case.
     */
    private static void union(String endpoint, Predicate<Map<String, String>> match) throws Exception {
        for (int i = 0; i < 500; i++, Thread.sleep(10)) {
            if (UnionServer.received.getOrDefault(endpoint, List.of()).stream().anyMatch(match)) {
                return;
            }
        }
        throw new AssertionError(endpoint);
    }

    private boolean certified() throws Exception {
        return sdk.getCertified(NONE).getBoolean("certified");
    }

    @Test
    public void appStart() throws Exception {
        assertEquals("小米", LogUtil.channelTag);
        // Reads the process's memory map, which expects the library to have been loaded during
        // init.
        assertTrue(Files.readString(Path.of("/proc/self/maps")).contains("libmsaoaidsec.so"));
        // ReportHelper.onApplication is expected to have sent the launch report with a version.
        union("Report", f -> f.get("scene").equals("launch") && f.containsKey("version"));
    }

    @Test
    public void init() throws Exception {
        assertEquals(1, lua("InitCallback"));
    }

    @Test
    public void loginThenZhuxiao() throws Exception {
        sdk.login(NONE);
        assertEquals(1, lua("LoginCallback"));
        // MiCommplatform gives mi plus the process uid, and the union prefixes union_. Process uid
        // 10001 gives union_mi10001. The token is a UUID without dashes, 32 characters.
        assertEquals("union_mi" + Process.myUid(), lastAnswer.getString("uid"));
        assertEquals(32, lastAnswer.getString("token").length());
        assertTrue(certified());
        sdk.zhuxiao(NONE);
        assertEquals(1, lua("LoginOutCallback"));
        // zhuxiao clears the account, so certified is false again.
        assertFalse(certified());
    }

    @Test
    public void changeAccount() throws Exception {
        sdk.changeAccount(NONE);
        assertEquals(1, lua("ChangeAccountCallback"));
    }

    @Test
    public void deleteAccount() throws Exception {
        sdk.login(NONE);
        lua("LoginCallback");
        // Without a uid the union refuses the close, so the result is code 2 and the account stays
        // certified.
        sdk.deleteAccount(NONE);
        assertEquals(2, lua("LoginOutCallback"));
        assertTrue(certified());
        // extra is nested JSON and should reach the union as its text {"a":1}.
        sdk.deleteAccount(new JSONObject("{'uid':'r1','reason':'go','extra':{'a':1}}"));
        assertEquals(1, lua("LoginOutCallback"));
        union("CloseAccount", f -> "go".equals(f.get("reason")) && "{\"a\":1}".equals(f.get("extra")));
        assertFalse(certified());
    }

    @Test
    public void sendInfoAboutGame() throws Exception {
        // The scene is read from scence and the fields from map, so the union gets scene map1 and
        // level 3 in one form.
        sdk.sendInfoAboutGame(new JSONObject("{'scence':'map1','map':{'level':'3'}}"));
        union("Report", f -> f.get("scene").equals("map1") && "3".equals(f.get("level")));
        // Without scence the SDK is expected to throw JSONException back to the caller.
        assertThrows(JSONException.class, () -> sdk.sendInfoAboutGame(new JSONObject("{'map':{}}")));
    }

    @Test
    public void pay() throws Exception {
        // money 12.99 is expected to reach Xiaomi as amount 12, with a 32-character order id.
        JSONObject order = new JSONObject("{'uid':'r1','money':'12.99'}");
        sdk.pay(order);
        assertEquals(2, lua("payCallback"));
        assertEquals(12, MiCommplatform.lastBuyInfo.getAmount());
        assertEquals(32, MiCommplatform.lastBuyInfo.getCpOrderId().length());
        // With payCode 0 the same order is expected to end in payCallback 1.
        MiCommplatform.payCode = 0;
        sdk.pay(order);
        assertEquals(1, lua("payCallback"));
    }

    @Test
    public void exitFinishesOnlyOn10001() throws Exception {
        // Only exit code 10001 is expected to finish the Activity and kill the process, so code 0
        // must leave the Activity open.
        MiCommplatform.exitCode = 0;
        sdk.exitGame(NONE);
        assertFalse(activity.isFinishing());
        MiCommplatform.exitCode = 10001;
        sdk.exitGame(NONE);
        assertTrue(activity.isFinishing() && ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void lifecycle() {
        sdk.onPause();
        // BaseSDKCore's hooks log through LogUtil, whose tag init is expected to set to 小米.
        assertTrue(ShadowLog.getLogsForTag("小米").stream().anyMatch(log -> log.msg.equals("onPause")));
    }

    @Test
    public void uncaughtException() throws Exception {
        // This thread has no handler of its own, so the crash goes to the default handler.
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        thread.start();
        thread.join();
        // The handlers run on the dying thread before join returns, so handedOn is already filled
        // when the form is found.
        union("Stats", f -> f.get("error").contains("boom"));
        assertEquals("boom", handedOn.get(0).getMessage());
    }

    @Test
    public void loginFailures() throws Exception {
        // -12 is expected to give LoginCallback 2, and -18006 no LoginCallback at all.
        MiCommplatform.loginCode = -12;
        sdk.login(NONE);
        assertEquals(2, lua("LoginCallback"));
        MiCommplatform.loginCode = -18006;
        sdk.login(NONE);
        assertTrue(Cocos2dxLuaJavaBridge.calls.stream().noneMatch(call -> call[0].equals("LoginCallback")));
        MiCommplatform.loginCode = 0;
        // An endpoint that the union doesn't know refuses.
        System.setProperty("union.host", System.getProperty("union.host") + "/none?");
        // union.host now ends in /none?, so the request path is /none and the real path falls into
        // the query. The union knows no such endpoint and answers with status false.
        sdk.login(NONE);
        assertEquals(2, lua("LoginCallback"));
        UnionServer.stop();
        // With the server stopped the connection fails, and the error is expected to surface as
        // code 2.
        sdk.login(NONE);
        assertEquals(2, lua("LoginCallback"));
    }

    @Test
    public void payFailures() throws Exception {
        JSONObject order = new JSONObject("{'uid':'r1','money':'6'}");
        // An order without money is expected to end in payCallback 2.
        sdk.pay(new JSONObject("{'uid':'r1'}"));
        assertEquals(2, lua("payCallback"));
        UnionServer.stop();
        sdk.pay(order);
        assertEquals(2, lua("payCallback"));
        UnionServer.start();
        // -18004 is also expected to end in payCallback 2.
        MiCommplatform.payCode = -18004;
        sdk.pay(order);
        assertEquals(2, lua("payCallback"));
    }
}
