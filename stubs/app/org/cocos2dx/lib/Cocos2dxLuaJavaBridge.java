package org.cocos2dx.lib;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the cocos2d-x bridge from Java into Lua: with no Lua state, it keeps the reference
 * count of each retained Lua function and logs every call (tag "LuaBridge", with the calling
 * thread), so a run reads what reached Lua.
 */
public class Cocos2dxLuaJavaBridge {
	private static final String TAG = "LuaBridge";
	private static final Map<Integer, Integer> refs = new HashMap<Integer, Integer>();

	public static synchronized void retainLuaFunction(int luaFunctionId) {
		int n = count(luaFunctionId) + 1;
		refs.put(luaFunctionId, n);
		Log.i(TAG, "retain function " + luaFunctionId + ", refs " + n);
	}

	public static synchronized void releaseLuaFunction(int luaFunctionId) {
		int n = Math.max(count(luaFunctionId) - 1, 0);
		if (n == 0) {
			refs.remove(luaFunctionId);
		} else {
			refs.put(luaFunctionId, n);
		}
		Log.i(TAG, "release function " + luaFunctionId + ", refs " + n);
	}

	public static synchronized void callLuaFunctionWithString(int luaFunctionId, String value) {
		Log.i(TAG, "function " + luaFunctionId + "(\"" + value + "\") refs " + count(luaFunctionId)
				+ " on " + Thread.currentThread().getName());
	}

	public static void callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
		Log.i(TAG, "global " + luaFunctionName + "(\"" + value + "\") on " + Thread.currentThread().getName());
	}

	private static int count(int luaFunctionId) {
		Integer n = refs.get(luaFunctionId);
		return n == null ? 0 : n;
	}
}
