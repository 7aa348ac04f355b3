/*
 * Wraps a window callback, forwarding each call to it; once release has cleared the callback, each
 * method returns false or null, or does nothing. Generic motion events that the wrapped callback
 * leaves unconsumed go to the activity's hover dispatcher. Touches are also offered to the
 * activity's gesture controller, but only inside the book surface's visible rectangle and only
 * while overlay is enabled. The intercept flag decides whether the controller sees a touch before
 * or after the wrapped callback. release clears both the wrapped callback and the activity.
 */
package com.renreria.bamboopaperforsamsung;

import android.graphics.Rect;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

public class TouchInterceptCallback implements Window.Callback, Releasable {
	private Window.Callback wrapped;
	/**
	 * Takes effect only together with overlayEnabled; with overlay off it changes nothing.
	 */
	private boolean interceptEnabled;
	private boolean overlayEnabled;
	private BambooPaperForSamsungActivity activity;
	/**
	 * Reused for every touch and refilled at the start of each dispatchTouchEvent, so it follows
	 * the book surface's current position and size.
	 */
	private Rect visibleRect = new Rect();

	public TouchInterceptCallback(BambooPaperForSamsungActivity activity, Window.Callback callback) {
		wrapped = callback;
		this.activity = activity;
	}

	public void setInterceptEnabled(boolean enabled) {
		interceptEnabled = enabled;
	}

	public void setOverlayEnabled(boolean overlayEnabled) {
		this.overlayEnabled = overlayEnabled;
	}

	@Override
	public boolean dispatchGenericMotionEvent(MotionEvent event) {
		boolean result = false;
		
		if ( wrapped != null ) result = wrapped.dispatchGenericMotionEvent(event);
		
		// The hover dispatcher sees a generic motion event only when the wrapped callback did not
		// consume it.
		return result ? result : activity.getHoverDispatcher().dispatchHoverEvent(event);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Key, shortcut, accessibility and trackball events go only to the wrapped callback, with
		// false when it is gone.
		return wrapped != null ? wrapped.dispatchKeyEvent(event) : false;
	}

	@Override
	public boolean dispatchKeyShortcutEvent(KeyEvent event) {
		return wrapped != null ? wrapped.dispatchKeyShortcutEvent(event) : false;
	}

	@Override
	public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
		return wrapped != null ? wrapped.dispatchPopulateAccessibilityEvent(event) : false;
	}

	/* Touches inside the book surface go to the gesture controller, either before the wrapped
	 * callback (intercept and overlay enabled) or only when the wrapped callback did not handle them.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean handled = false;
		activity.getBookSurface().getGlobalVisibleRect(visibleRect);

		if ( interceptEnabled && overlayEnabled ) {
			// Coordinates are truncated to int before the test, so an x of 99.7 counts as 99. A
			// touch outside the rectangle, or one the controller returns false for, falls through
			// to the wrapped callback; a touch the controller takes never reaches it.
			if ( visibleRect.contains((int)event.getX(), (int)event.getY()) && activity.getGestureController().handleTouch(event) ) {
				handled = true;
			} else if ( wrapped != null && wrapped.dispatchTouchEvent(event) ) {
				handled = true;
			}						
		} else {
			// The wrapped callback goes first here; with overlay off, its answer is the final
			// result and the gesture controller never runs.
			if ( wrapped != null ) handled = wrapped.dispatchTouchEvent(event);
							
			if ( overlayEnabled ) {
				// Example: the wrapped callback returns false for a touch at (40, 60) inside the
				// rectangle, so the controller gets the touch and its answer decides the result.
				if ( !handled && visibleRect.contains((int)event.getX(), (int)event.getY()) && activity.getGestureController().handleTouch(event) ) {
					handled = true;					
				}
			}
		}

		return handled;
	}

	@Override
	public boolean dispatchTrackballEvent(MotionEvent event) {
		return wrapped != null ? wrapped.dispatchTrackballEvent(event) : false;
	}

	@Override
	public void release() {
		// Drops both references; from then on the plain forwarding methods return false or null,
		// or do nothing.
		wrapped = null;
		activity = null;
	}

	@Override
	public void onActionModeFinished(ActionMode mode) {
		if ( wrapped != null ) wrapped.onActionModeFinished(mode);				
	}

	@Override
	public void onActionModeStarted(ActionMode mode) {
		if ( wrapped != null ) wrapped.onActionModeStarted(mode);		
	}

	@Override
	public void onAttachedToWindow() {
		if ( wrapped != null ) wrapped.onAttachedToWindow();			
	}

	@Override
	public void onContentChanged() {
		if ( wrapped != null ) wrapped.onContentChanged();			
	}

	@Override
	public boolean onCreatePanelMenu(int featureId, Menu menu) {
		return wrapped != null ? wrapped.onCreatePanelMenu(featureId, menu) : false;
	}

	@Override
	public View onCreatePanelView(int featureId) {
		return wrapped != null ? wrapped.onCreatePanelView(featureId) : null;
	}

	@Override
	public void onDetachedFromWindow() {
		if ( wrapped != null ) wrapped.onDetachedFromWindow();					
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		return wrapped != null ? wrapped.onMenuItemSelected(featureId, item) : false;
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		return wrapped != null ? wrapped.onMenuOpened(featureId, menu) : false;
	}

	@Override
	public void onPanelClosed(int featureId, Menu menu) {
		if ( wrapped != null ) wrapped.onPanelClosed(featureId, menu);			
	}

	@Override
	public boolean onPreparePanel(int featureId, View v, Menu menu) {
		return wrapped != null ? wrapped.onPreparePanel(featureId, v, menu) : false;
	}

	@Override
	public boolean onSearchRequested() {
		return wrapped != null ? wrapped.onSearchRequested() : false;
	}

	@Override
	public boolean onSearchRequested(SearchEvent searchEvent) {
		return wrapped != null ? wrapped.onSearchRequested(searchEvent) : false;
	}

	@Override
	public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
		if ( wrapped != null ) wrapped.onWindowAttributesChanged(attrs);				
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if ( wrapped != null ) wrapped.onWindowFocusChanged(hasFocus);		
	}

	@Override
	public android.view.ActionMode onWindowStartingActionMode(android.view.ActionMode.Callback callback) {
		return wrapped != null ? wrapped.onWindowStartingActionMode(callback) : null;
	}

	@Override
	public android.view.ActionMode onWindowStartingActionMode(android.view.ActionMode.Callback callback, int type) {
		return wrapped != null ? wrapped.onWindowStartingActionMode(callback, type) : null;
	}

}
