package com.teltavel.engine;

/**
 * Stand-in for the engine's per-frame task queue: no engine tasks run here.
 */
public class ModTask {
	public static void update() {
	}
}
