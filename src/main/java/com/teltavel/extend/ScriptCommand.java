/*
 * One callback that invoke runs; it reads arguments from the passed engine and pushes results back
 * onto it.
 */
package com.teltavel.extend;

public interface ScriptCommand {
	abstract public void run(ScriptEngine se);
}
