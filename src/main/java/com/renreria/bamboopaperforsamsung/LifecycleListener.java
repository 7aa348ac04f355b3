package com.renreria.bamboopaperforsamsung;

import java.util.HashMap;

/**
 * Interface that provides an implementor an ability to manage itself with regards to
 * activity callbacks.
 *
 */
public interface LifecycleListener {
	
	/**
	 * Invoked upon resuming main activity.
	 */
	void resume();
	
	/**
	 * Stores an object fields into map. 
	 * @return key-value based collection of fields that were meant to be kept
	 * through activity's suspend. 
	 */
	HashMap saveState();
	
	/**
	 * Restores object's state from mapping given as argument. 
	 * @param values map previously returned by saveState, or <code>null</code>.
	 */
	void restoreState(HashMap values);
	
	/**
	 * Invoked while activity is on its way to background.
	 */
	void pause();
}
