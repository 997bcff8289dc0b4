/*
 * Checks the activity side of the app. SplashActivity waits on a black screen and then opens
 * ModActivity. ModView fills the display and reports its size and density to the engine. Pauses
 * and every lifecycle event are forwarded, and touches are queued until the next frame. Renderer
 * calls are made by hand in place of the GL thread.
 */
package com.teltavel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ModActivityTest extends AppHost {
	/**
	 * ModView is the first child of the content frame because ModActivity passes it to
	 * setContentView.
	 */
	private ModView view() {
		return (ModView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void splashShowsOnBlackThenStartsModActivity() {
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		ViewGroup content = splash.get().findViewById(android.R.id.content);
		assertEquals(Color.BLACK, ((ColorDrawable) content.getChildAt(0).getBackground()).getColor());
		assertEquals(null, shadowOf(splash.get()).getNextStartedActivity());
		// Nothing may be started before two seconds of looper time pass; after that, ModActivity
		// must be started and the splash must be finishing.
		shadowOf(splash.get().getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(splash.get()).getNextStartedActivity();
		assertEquals(ModActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.get().isFinishing());
	}

	@Test
	public void gameViewTellsEngineAndFollowsLifecycle() throws Exception {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		ModView view = view();
		assertEquals(metrics.widthPixels, view.getWidth());
		assertEquals(metrics.heightPixels, view.getHeight());
		GLSurfaceView.Renderer renderer = renderer(view);
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, metrics.heightPixels, metrics.widthPixels);
		// A second onSurfaceCreated stands for a lost GL context. runScript must still appear
		// exactly once, so the start script is not rerun when the surface is recreated.
		renderer.onSurfaceCreated(null, null);
		assertTrue(logs("Mod").containsAll(Arrays.asList("setScreenSize " + metrics.widthPixels + "x" + metrics.heightPixels,
				"setScreenDpi " + metrics.densityDpi, "setViewSize " + metrics.widthPixels + "x" + metrics.heightPixels)));
		assertEquals(1, Collections.frequency(logs("Mod"), "runScript ../init.lua run.lua"));

		// setup already ran create, start and resume. These calls add a pause-to-resume round
		// trip, a new intent, an activity result and a full shutdown.
		controller.pause().stop().restart().resume();
		controller.newIntent(new Intent("x"));
		shadowOf(activity).callOnActivityResult(5, 0, null);
		controller.pause().stop().destroy();
		// Only the last three Mod lines are compared: the pauses from the first pause, the resume,
		// and the final pause.
		assertEquals(Arrays.asList("pause true", "pause false", "pause true"), logs("Mod").subList(logs("Mod").size() - 3, logs("Mod").size()));
		// Every lifecycle event must reach QuickSDK once, in order, including the new intent's
		// action and the result's request and result codes.
		assertEquals(Arrays.asList("onCreate", "onStart", "onResume", "onPause", "onStop", "onRestart", "onStart", "onResume",
				"onNewIntent Intent { act=x }", "onActivityResult 5 0", "onPause", "onStop", "onDestroy"), logs("Sdk"));
	}

	/**
	 * Builds a MotionEvent from x,y pairs, giving pointer i the id i. For example, (10, 20, 30,
	 * 40) makes pointers 0 and 1.
	 */
	private static MotionEvent touch(int action, float... xy) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
		for (int i = 0; i < properties.length; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain(0, 0, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void touchesReachEngineOnNextFrameOnePerPointer() throws Exception {
		ModView view = view();
		view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 20));
		// The pointer index in the upper action bits marks pointer 1 as the one going down.
		view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 10, 20, 30, 40));
		view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 11, 21, 31, 41));
		view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_UP, 11, 21, 31, 41));
		view.onTouchEvent(touch(MotionEvent.ACTION_CANCEL, 31, 41));
		// No touch line may be logged yet, because touches are held until the renderer draws a
		// frame.
		assertTrue(logs("Mod").toString(), !logs("Mod").toString().contains("touch"));
		renderer(view).onDrawFrame(null);
		// Each pointer of an event gives one line with its id, state and position. On POINTER_UP,
		// pointer 0 is reported up while pointer 1 stays down.
		assertEquals(Arrays.asList("touch 0 down 10,20", "touch 0 down 10,20", "touch 1 down 30,40", "touch 0 down 11,21",
				"touch 1 down 31,41", "touch 0 up 11,21", "touch 1 down 31,41"), logs("Mod").subList(logs("Mod").size() - 7, logs("Mod").size()));
	}
}
