package com.renreria.bamboopaperforsamsung;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Abstract class that provides some basic logic to get lifecycle events and
 * re-transmit them to all registered components.
 */
public abstract class LifecycleComponent implements LifecycleListener {
	
	/**
	 * -1, from the no-argument constructor, marks a component that is removed after the next
	 * SAVE_STATE. Any other value keeps it registered.
	 */
	int eventCode;
	
	/**
	 * Holds the last dispatched event, even when no component has registered.
	 */
	private static int currentState = 0;
	private static ArrayList instances;
	/**
	 * Keyed by class, so instances of the same class overwrite each other's saved map. The last
	 * one saved wins.
	 */
	private static HashMap savedStates;
	
	public LifecycleComponent() {
		this(-1);
	}
	
	public LifecycleComponent(int restored) {
		register(this);
		eventCode = restored;
	}
	
	public static final int RESTORE_STATE = 4;
	public static final int SAVE_STATE = 3;
	public static final int PAUSE = 1;
	public static final int READY = 2;
	public static final int UNDEF = 0;

	/**
	 * Gives fairly constant values used to interpret lifecycle state values.
	 * @return current (last set) lifecycle event, or <code>UNDEF</code> if not dispatched yet.
	 */
	public int getCurrentState() {
		return currentState;
	}
	
	private static HashMap loadState(Class key) {
		return savedStates == null ? null : (HashMap) savedStates.get(key);
	}
	
	/**
	 * With no components, only currentState changes, and even UNDEF or unknown codes do not throw.
	 * Callbacks must not construct components, because register would change the list that is
	 * being iterated.
	 */
	public static void dispatchLifecycle(int eventCode) {
		if (instances != null) {
			switch (eventCode) {
				case RESTORE_STATE: {
					for (LifecycleComponent component : (ArrayList<LifecycleComponent>)instances) {
						// restoreState gets null when nothing was stored for the class.
						component.restoreState(loadState(component.getClass()));
					}
				}
				break;
				case SAVE_STATE: {
					ArrayList dead;
					HashMap saved;
					
					dead = new ArrayList();
					for (LifecycleComponent component : (ArrayList<LifecycleComponent>)instances) {
						// Components about to be dropped still save. A null result leaves any
						// earlier stored map in place.
						saved = component.saveState();
						if (component.eventCode == -1)
							dead.add(component);
						if (saved != null) {
							storeState(component.getClass(), saved);
						}	
					}
					instances.removeAll(dead);
				}
				break;
				case READY: {
					for (LifecycleComponent component : (ArrayList<LifecycleComponent>)instances) {
						component.resume();
					}
				}
				break;
				case PAUSE: { 
					for (LifecycleComponent component : (ArrayList<LifecycleComponent>)instances) {
						component.pause();
					}				
				}
				break;
				case UNDEF: {
					throw new RuntimeException("Inappropriate value, this state is used internally");
				}
				default:
					throw new RuntimeException("Unknown lifecycle event code : " + eventCode);
			}
			currentState = eventCode;
		} else {
			currentState = eventCode;
		}
	}
	
	private static void register(LifecycleComponent instance) {
		if (instances == null) {
			instances = new ArrayList();
		}
		
		instances.add(instance);
	}
	
	private static void storeState(Class key, HashMap value) {
		if (savedStates == null) {
			savedStates = new HashMap();
		}
		
		savedStates.put(key, value);
	}
	
	private static void discardState(Class key) {
		HashMap map;
		
		if (savedStates != null) {
			if (savedStates.containsKey(key)) {
				map = (HashMap) savedStates.remove(key);
				// The removed map is cleared, so a map obtained earlier from getStateMap becomes
				// empty.
				map.clear();
			}
		}
	}
	
	/**
	 * Provides the state map stored for this component's class.
	 * @return the stored state map, or <code>null</code> if none was stored
	 */
	protected HashMap getStateMap() {
		return loadState(getClass());
	}
	
	/**
	 * Removes the state map stored for this component's class and clears it.
	 */
	protected void clearState() {
		discardState(getClass());
	}
}
