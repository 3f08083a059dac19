// Stand-in for the Cocos2d-x engine's Lua bridge: there is no Lua VM here, so a value handed to
// a Lua function is printed as "lua <id> <- <value>" and kept for the start and the tests.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Cocos2dxLuaJavaBridge {

	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	public static void callLuaFunctionWithString(int luaFunctionId, String value) {
		String call = luaFunctionId + " <- " + value;
		System.out.println("lua " + call);
		calls.add(call);
	}

	public static void releaseLuaFunction(int luaFunctionId) {
		// no Lua VM holds the function here
	}
}
