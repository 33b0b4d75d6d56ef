/* Stand-in for the cocos2d-x engine's Lua bridge: no Lua runs here, so each call is recorded and printed. */
package org.cocos2dx.lib;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Cocos2dxLuaJavaBridge {
    public static final List<String[]> calls = new CopyOnWriteArrayList<>();

    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        calls.add(new String[]{luaFunctionName, value});
        System.out.println("Lua " + luaFunctionName + " " + value);
        // Always 0 here. The engine returns the Lua function's result.
        return 0;
    }
}
