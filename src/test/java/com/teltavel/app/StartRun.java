/*
 * Launches the app as the launcher would, prints each step to standard output, and then runs one
 * GL frame by hand. The splash is built from the launch intent, its two-second wait is idled
 * through, and the intent it starts is built the same way.
 */
package com.teltavel.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.view.ViewGroup;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start (README): launches the app under Robolectric as a phone does, from the launcher's
 * activity, plays the GL thread once and prints what the app did. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRun {
	/**
	 * Builds, creates, starts and resumes the activity class that the intent names, passing the
	 * intent along as the launcher would.
	 */
	@SuppressWarnings("unchecked")
	private static Activity start(Intent intent) throws Exception {
		System.out.println("== start " + intent.getComponent().getClassName());
		Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void start() throws Exception {
		// Sends every Android log line to standard output, so the app's own logs appear between
		// the printed steps.
		ShadowLog.stream = System.out;
		Context context = RuntimeEnvironment.getApplication();
		Activity splash = start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
		// Idles the main looper through the splash's two-second wait, so it starts ModActivity and
		// finishes.
		shadowOf(splash.getMainLooper()).idleFor(Duration.ofSeconds(2));
		System.out.println("== splash finishing: " + splash.isFinishing());
		Activity game = start(shadowOf(splash).getNextStartedActivity());
		ModView view = (ModView) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
		System.out.println("== " + game.getClass().getSimpleName() + " shows ModView " + view.getWidth() + "x" + view.getHeight());
		System.out.println("== one frame, as the GL thread would run it");
		GLSurfaceView.Renderer renderer = AppHost.renderer(view);
		// Same order as the GL thread: surface created, size set, then one frame.
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, view.getWidth(), view.getHeight());
		renderer.onDrawFrame(null);
	}
}
