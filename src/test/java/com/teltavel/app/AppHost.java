package com.teltavel.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.opengl.GLSurfaceView;

import com.teltavel.engine.ModScript;
import com.teltavel.extend.ScriptEngine;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts ModActivity as the phone does and plays the engine: script calls, callbacks, frames.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {
	protected ActivityController<ModActivity> controller;
	protected ModActivity activity;

	@Before
	public void startApp() {
		// Clearing the globals stops functions recorded by an earlier test from answering
		// callbacks in this one.
		ModScript.globals.clear();
		// setup() takes the activity through create, start and resume, so every test begins with a
		// running game view.
		controller = Robolectric.buildActivity(ModActivity.class).setup();
		activity = controller.get();
	}

	/** Calls a script command as the engine does and returns what it pushed. */
	protected static List<Object> call(String... args) {
		// The stack is cleared so the result holds only this call's pushes. It is copied because
		// the next call clears it again.
		ModScript.stack.clear();
		new ScriptEngine(0, args).invoke("call");
		return new ArrayList<Object>(ModScript.stack);
	}

	/** Defines a script function that records each value that it is called with. */
	protected static List<Object> record(String name) {
		final List<Object> values = new ArrayList<Object>();
		ModScript.globals.put(name, new Function<Object, String>() {
			@Override
			public String apply(Object value) {
				values.add(value);
				return null;
			}
		});
		return values;
	}

	protected static void idle() {
		// Runs tasks posted to the main looper, such as dialogs and starts posted with
		// runOnUiThread.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			messages.add(item.msg);
		return messages;
	}

	protected static String lastLog(String tag) {
		List<String> messages = logs(tag);
		// Throws if nothing was logged under the tag.
		return messages.get(messages.size() - 1);
	}

	/** The view's renderer, which the GL thread would call. */
	protected static GLSurfaceView.Renderer renderer(ModView view) throws Exception {
		// GLSurfaceView keeps the renderer in a private field. Tests call it directly in place of
		// the GL thread.
		Field field = GLSurfaceView.class.getDeclaredField("mRenderer");
		field.setAccessible(true);
		return (GLSurfaceView.Renderer) field.get(view);
	}
}
