/*
 * Abstract base for a named mode that ModeManager runs. A mode records one gesture listener per
 * gesture class, attaches them all in onEnter and detaches them in onLeave. It keeps the records,
 * so the next onEnter attaches them again. Modes talk through the manager: sendAction and
 * requestResult pass an event to the mode registered under the action name, and that mode's
 * createResult builds the reply. setModeManager, which addMode calls, must run before anything
 * that reaches the manager or the activity.
 */
package com.renreria.bamboopaperforsamsung;

import android.content.res.Resources;

import com.renreria.bamboopaperforsamsung.gesture.GestureListener;
import com.renreria.bamboopaperforsamsung.views.PageInfo;

import java.util.HashMap;
import java.util.Set;

public abstract class BaseMode implements LifecycleListener, Releasable {
	private EditorContext host;
	private boolean gesturesAttached;
	/**
	 * Null until setModeManager runs; changeMode, sendAction, getActivity and getResources all
	 * dereference it.
	 */
	protected ModeManager modeManager;
	/**
	 * Maps a gesture class to its one recorded listener; detaching the listener from its gesture
	 * leaves the entry in place.
	 */
	private HashMap gestureListeners = new HashMap();

	public BaseMode(EditorContext context) {
		this.host = context;
		gesturesAttached = false;
	}

	public abstract PageInfo createView();

	/**
	 * Code 0 from the default constructor makes the result a success, so dispatchEvent hands it to
	 * the sender's onResult.
	 */
	public ModeResult createResult(ModeEvent evt) {
		ModeResult result = new ModeResult();
		result.setView(createView());
		return result;
	}

	public void onResult(ModeResult result) {
	}

	public void changeMode(String mode) {
		modeManager.changeMode(mode);
	}

	public void requestMode(String mode) {
		modeManager.resetMode(this, mode);
	}

	/**
	 * The reply comes back before this returns: onResult on success, otherwise onResultCode with
	 * the nonzero code.
	 */
	protected void sendAction(String action, ModeEvent evt) {
		modeManager.dispatchEvent(this, action, evt);
	}

	/**
	 * Asks the mode registered under the action for its result right away.
	 */
	protected ModeResult requestResult(String action, ModeEvent evt) {
		return modeManager.requestEvent(this, action, evt);
	}

	public void sendAction(String action) {
		sendAction(action, createEvent());
	}

	protected ModeEvent createEvent() {
		return new ModeEvent(getModeName());
	}

	public boolean onBackKey(boolean longPress) {
		return false;
	}

	public boolean onMenuKey(boolean longPress) {
		return false;
	}

	/**
	 * Only records the listener. It is attached when onEnter or attachGesturesExcept
	 * runs. A second call for the same class replaces the first entry.
	 */
	protected void registerGesture(Class gesture, GestureListener listener) {
		gestureListeners.put(gesture, listener);
	}

	protected void unregisterGesture(Class gesture, GestureListener listener) {
		// Identity check: a different listener for the same class leaves both the map and the
		// gesture untouched.
		if (listener == gestureListeners.get(gesture)) {
			getActivity().getGesture(gesture).removeListener(listener);
			gestureListeners.remove(gesture);
		}
	}

	public String getModeName() {
		return getHost().getName();
	}

	public void replaceGesture(Class gesture, GestureListener listener) {
		// Attaches at once, whether or not the mode has been entered; the listener it displaces is
		// detached first.
		GestureListener old = (GestureListener) gestureListeners.put(gesture, listener);
		if (old != null) {
			getActivity().getGesture(gesture).removeListener(old);
		}

		getActivity().getGesture(gesture).addListener(listener);
	}
	
	public void releaseGestures(GestureListener... exceptions) {
		Set<Class> keys = gestureListeners.keySet();
		
		for(Class gestureClass : keys) {
			GestureListener listener = (GestureListener) gestureListeners.get(gestureClass);
			boolean release = true;
			
			// clearGestures passes an array holding one null, which matches no non-null listener,
			// so every listener is released, just as with the null array from onLeave.
			if ( exceptions != null ) {
				for(GestureListener except : exceptions) {
					if ( listener == except ) {
						release = false;
						break;
					}
				}
			}
			
			if ( release ) getActivity().getGesture(gestureClass).removeListener(listener);
		}
	}
	
	// Adds every registered listener except the given one back to its gesture
	public void attachGesturesExcept(GestureListener except) {
		Set<Class> keys = gestureListeners.keySet();
		
		for(Class gestureClass : keys) {
			GestureListener listener = (GestureListener) gestureListeners.get(gestureClass);
			
			if ( listener != except ) {
				getActivity().getGesture(gestureClass).addListener(listener);
			}
		}
	}

	public void onResultCode(int code) {
	}

	public void setModeManager(ModeManager manager) {
		modeManager = manager;		
	}

	public BambooPaperForSamsungActivity getActivity() {
		return modeManager.getActivity();
	}

	public void clearGestures() {
		releaseGestures((GestureListener)null);
	}

	public Resources getResources() {
		return getModeManager().getResources();
	}

	/**
	 * Recovers the mode manager.
	 */
	public ModeManager getModeManager() {
		return modeManager;
	}

	public void onEnter(String fromMode) {
		attachGesturesExcept(null);
		gesturesAttached = true;
	}
	
	public void onLeave() {
		releaseGestures((GestureListener[])null);
		gesturesAttached = false;
	}

	public boolean isGesturesAttached() {
		return gesturesAttached;
	}

	/**
	 * Recovers the host context, which provides the mode name.
	 */
	public EditorContext getHost() {
		return host;
	}
}
