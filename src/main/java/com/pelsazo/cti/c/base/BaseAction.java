package com.pelsazo.cti.c.base;

/**
 * One job run by {@link Ctrler#doAction}: the controller sets {@link #ctrler} and calls
 * {@link #actionRun} off the main thread.
 */
public abstract class BaseAction {

	/**
	 * Set by Ctrler.doAction before actionRun starts; the action reaches the app only through it.
	 */
	public Ctrler ctrler;

	public abstract void actionRun(Object... args);
}
