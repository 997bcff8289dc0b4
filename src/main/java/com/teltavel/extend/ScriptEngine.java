/*
 * Dispatches one script call to a ScriptCommand registered by name and builds one log line
 * describing the call and its results. A new engine is made per call with a Lua state handle and a
 * string argument array whose element 0 is the command name. invoke looks that name up in the
 * static map; the command reads the remaining arguments in order through the next* methods and
 * pushes results through ModScript. invoke then returns how many values were pushed. The command
 * map and debug flag are static, so they are shared by every engine instance.
 */
package com.teltavel.extend;

import android.os.Bundle;

import com.teltavel.engine.ModLog;
import com.teltavel.engine.ModScript;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ScriptEngine {
	/**
	 * Registering a name again replaces the earlier command.
	 */
	private static HashMap<String, ScriptCommand> commands = new HashMap<String, ScriptCommand>();
	private static Boolean debugMode = false;

	static {
		// Script.setDebugMode(bool): when on, call arguments are logged too
		register("Script.setDebugMode", new ScriptCommand() {
			@Override
			public void run(ScriptEngine se) {
				// A missing argument reads as false, so calling it with no argument turns debug
				// mode off.
				debugMode = se.nextBoolean();
			}
		});
	}

	private String[] args = null;
	/**
	 * Starts at 1 because args[0] is the command name; every next* call advances it, even when the
	 * argument is missing.
	 */
	private int argIndex = 1;
	private long luaState = 0;
	private StringBuilder output = new StringBuilder();
	private int resultCount = 0;

	public ScriptEngine(long luaState, String[] args) {
		this.luaState = luaState;
		this.args = args;
	}

	/***************************************
	 * input
	 ***************************************/

	public boolean nextBoolean() {
		// Out-of-range or null arguments give false; Boolean.parseBoolean gives true only for
		// "true" in any letter case.
		int index = argIndex++;
		if (index < args.length && args[index] != null)
			return Boolean.parseBoolean(args[index]);
		return false;
	}

	public int nextInt() {
		// A non-numeric argument makes Integer.parseInt throw NumberFormatException, which invoke
		// catches and logs.
		int index = argIndex++;
		if (index < args.length && args[index] != null)
			return Integer.parseInt(args[index]);
		return 0;
	}

	public String nextString() {
		int index = argIndex++;
		// Unlike the other readers, an in-range null element is returned as null rather than
		// replaced.
		if (index < args.length)
			return args[index];
		return null;
	}

	public Bundle nextBundle() {
		int index = argIndex++;
		try {
			if (index < args.length && args[index] != null)
				return Util.toBundle(new JSONObject(args[index]));
		} catch (JSONException e) {
			ModLog.e("bad arg", e);
		}
		return null;
	}

	public JSONObject nextJSONObject() {
		int index = argIndex++;
		try {
			if (index < args.length && args[index] != null)
				return new JSONObject(args[index]);
		} catch (JSONException e) {
			ModLog.e("bad arg", e);
		}
		return null;
	}

	/***************************************
	 * output
	 ***************************************/

	public void pushString(String result) {
		// Null becomes nil rather than being dropped, so the result count still rises.
		if (result == null) {
			pushNil();
		} else {
			ModScript.pushString(luaState, result);
			appendResult(result);
		}
	}

	public void pushNil() {
		ModScript.pushNil(luaState);
		appendResult("nil");
	}

	public void pushValue(Boolean result) {
		ModScript.pushBoolean(luaState, result);
		appendResult(result.toString());
	}

	public void pushValue(Integer res) {
		ModScript.pushNumber(luaState, res.intValue());
		appendResult(res.toString());
	}

	/**
	 * The first result is preceded by " = " and later ones by ",". For example, pushing "a" and
	 * then "b" appends " = a,b" after the call text.
	 */
	public void appendResult(String result) {
		++resultCount;
		if (resultCount > 1) {
			output.append(",");
		} else {
			output.append(" = ");
		}
		output.append(result);
	}

	public int invoke(String method) {
		// With an empty argument array, nothing is dispatched; an empty log line is written and 0
		// is returned.
		if (args.length > 0) {
			output.append(method);
			output.append("(" + args[0]); // first arg is part of method
			for (int i = 1; i < args.length; ++i) { // skip first arg
				// Argument values appear in the log only in debug mode; otherwise only the command
				// name is shown.
				if (debugMode) {
					output.append(",");
					output.append(args[i]);
				}
			}
			output.append(")");

			ScriptCommand sc = commands.get(args[0]);
			if (sc == null) {
				output.append(" warning: unregistered command");
			} else {
				try {
					// An exception thrown by a command is logged with the call text so far;
					// results pushed before it stay counted in the return value.
					sc.run(this);
				} catch (Exception e) {
					ModLog.e(output.toString(), e);
				}
			}
		}

		ModLog.i(output.toString());

		// Number of values this call pushed onto the Lua state.
		return resultCount;
	}

	public static void register(String name, ScriptCommand listener) {
		commands.put(name, listener);
	}
}
