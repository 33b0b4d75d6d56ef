/*
 * Drives SDKRongYaoAndroid as the game would, under Robolectric. Unless union.host already names a
 * server, it starts UnionServer. Each non-blank line of the calls file names a public method,
 * optionally followed by a JSON object as its argument, and the return value is printed. After
 * each call the main looper is idled so that answers from worker threads reach the Lua bridge.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.beltavo.sdk.SDKMgr.SDKRongYaoAndroid;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Paths;

import union.UnionServer;

/** The game host: starts the app and an Activity, then calls each line of the calls file as Lua would. */
@RunWith(RobolectricTestRunner.class)
public class LuaHostExample {
    @BeforeClass
    public static void union() throws Exception {
        ShadowLog.stream = System.out;
        // When union.host is already set, the requests go to that server instead.
        if (System.getProperty("union.host") == null) {
            UnionServer.start();
        }
    }

    @Test
    public void run() throws Exception {
        SDKRongYaoAndroid sdk = new SDKRongYaoAndroid();
        sdk.InitSDK("{}", new JSONObject(), Robolectric.buildActivity(Activity.class).setup().get());
        waitForLua();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "src/test/resources/calls.txt")))) {
            // The line is split only at the first space, so the JSON may contain spaces. pay
            // {'uid':'r1', 'money':'6'} gives method pay and that object.
            String[] call = line.split(" ", 2);
            if (!line.isBlank()) {
                System.out.println("> " + line);
                // getMethod finds only public methods with exactly this parameter list:
                // (JSONObject) when an argument follows, and none otherwise.
                System.out.println("returned " + (call.length == 1 ? sdk.getClass().getMethod(line).invoke(sdk)
                        : sdk.getClass().getMethod(call[0], JSONObject.class).invoke(sdk, new JSONObject(call[1]))));
                waitForLua();
            }
        }
    }

    /** Runs the main thread until Lua is called or two seconds pass. */
    private static void waitForLua() throws InterruptedException {
        // n is the number of Lua calls recorded before waiting. The loop ends once one more call
        // appears, or after 200 rounds of 10 ms.
        for (int i = 0, n = Cocos2dxLuaJavaBridge.calls.size(); i < 200 && Cocos2dxLuaJavaBridge.calls.size() == n; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
