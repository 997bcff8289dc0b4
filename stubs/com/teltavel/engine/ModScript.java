package com.teltavel.engine;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Stand-in for the engine's Lua bridge. No Lua VM here: stack stands for the Lua stack, and
 * globals for the script functions that a run defines.
 */
public class ModScript {
	public static final List<Object> stack = new ArrayList<Object>();
	public static final Map<String, Function<Object, String>> globals = new HashMap<String, Function<Object, String>>();

	public static void pushString(long luaState, String value) {
		stack.add(value);
	}

	public static void pushNil(long luaState) {
		stack.add(null);
	}

	public static void pushBoolean(long luaState, Boolean value) {
		stack.add(value);
	}

	public static void pushNumber(long luaState, int value) {
		stack.add(value);
	}

	/**
	 * Calls the script function of that name with the value (a String, a Boolean or a list of
	 * arguments) and returns its answer; null when the script defines none.
	 */
	public static String doCallback(String name, Object value) {
		Log.i("ModScript", "doCallback " + name + " " + value);
		Function<Object, String> function = globals.get(name);
		return function == null ? null : function.apply(value);
	}

	/**
	 * Runs the Runnable on the main thread.
	 */
	public static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
