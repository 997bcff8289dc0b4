package com.teltavel.engine;

import android.util.Log;

/**
 * Stand-in for the native game engine's Java face. The renderer, Lua VM and input are not rebuilt:
 * each call only logs what it was handed (tag "Mod"), so a run reads from the log what reached the
 * engine.
 */
public class Mod {
	public enum InputDevice { INPUT_DEVICE }

	public enum InputSensor { SENSOR_TOUCH }

	private static void log(String message) {
		Log.i("Mod", message);
	}

	public static void setScreenSize(int width, int height) {
		log("setScreenSize " + width + "x" + height);
	}

	public static void setScreenDpi(int dpi) {
		log("setScreenDpi " + dpi);
	}

	public static void setViewSize(int width, int height) {
		log("setViewSize " + width + "x" + height);
	}

	public static void detectGraphicsContext() {
	}

	public static void runScript(String path, String name) {
		log("runScript " + path + " " + name);
	}

	public static void update() {
	}

	public static void render() {
	}

	public static void pause(boolean paused) {
		log("pause " + paused);
	}

	public static void enqueueTouchEvent(int device, int sensor, int id, boolean down, int x, int y, int tapCount) {
		log("touch " + id + (down ? " down " : " up ") + x + "," + y);
	}
}
