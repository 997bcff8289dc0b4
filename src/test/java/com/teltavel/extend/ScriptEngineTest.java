/*
 * Checks how ScriptEngine runs registered commands. It covers argument reading, the results
 * pushed, the ModLog line written for each call, debug mode, and the return codes for unregistered
 * and failing commands.
 */
package com.teltavel.extend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.teltavel.app.AppHost;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class ScriptEngineTest extends AppHost {
	@Test
	public void commandRunsWithArgumentsAndPushesResults() {
		ScriptEngine.register("Test.echo", new ScriptCommand() {
			@Override
			public void run(ScriptEngine se) {
				se.pushString(se.nextString());
				se.pushValue(se.nextInt());
				se.pushValue(se.nextBoolean());
				se.pushString(null);
			}
		});
		assertEquals(Arrays.asList("a", 5, true, null), call("Test.echo", "a", "5", "true"));
		// Without debug mode the log shows only the command name and results, with null printed as
		// nil.
		assertEquals("call(Test.echo) = a,5,true,nil", lastLog("ModLog"));
		// With no arguments, reads give null, 0 and false instead of failing.
		assertEquals(Arrays.asList(null, 0, false, null), call("Test.echo"));
		call("Script.setDebugMode", "true");
		call("Test.echo", "a", "5", "true");
		// Debug mode adds the arguments to the logged call.
		assertEquals("call(Test.echo,a,5,true) = a,5,true,nil", lastLog("ModLog"));
		call("Script.setDebugMode", "false");
	}

	@Test
	public void unregisteredAndFailingCommandsAreLogged() {
		ScriptEngine.register("Test.fail", new ScriptCommand() {
			@Override
			public void run(ScriptEngine se) {
				se.pushString("partial");
				se.nextInt();
			}
		});
		// An unregistered command returns 0 and logs a warning.
		assertEquals(0, new ScriptEngine(0, new String[] {"No.such"}).invoke("call"));
		assertEquals("call(No.such) warning: unregistered command", lastLog("ModLog"));
		// The command fails after pushing "partial". It must return 1, and the second-to-last log
		// must show the partial results with the NumberFormatException attached.
		assertEquals(1, new ScriptEngine(0, new String[] {"Test.fail", "x"}).invoke("call"));
		List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("ModLog");
		ShadowLog.LogItem failure = items.get(items.size() - 2);
		assertEquals("call(Test.fail) = partial", failure.msg);
		assertTrue(failure.throwable instanceof NumberFormatException);
	}
}
