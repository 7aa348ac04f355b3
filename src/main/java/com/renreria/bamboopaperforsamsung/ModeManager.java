/*
 * Holds modes keyed by their names and tracks the current one. It switches modes by calling
 * onLeave on the old mode, then onEnter on the new one with the old name. Events sent by a mode go
 * to the mode named by the action: dispatchEvent routes the reply to the sender's onResult or
 * onResultCode, and requestEvent returns it. start needs its mode added first, since it calls
 * onEnter on whatever the map yields.
 */
package com.renreria.bamboopaperforsamsung;

import android.content.res.Resources;

import java.util.Collection;
import java.util.HashMap;

public class ModeManager implements Releasable {
	private String currentName;
	private String previousName;
	private BaseMode currentMode;
	private BambooPaperForSamsungActivity activity;

	private HashMap modes;

	public ModeManager(BambooPaperForSamsungActivity activity) {
		this.activity = activity;
		this.modes = new HashMap();
	}

	public void start(String modeName) {
		currentName = modeName;
		selectMode(modeName);
		
		getCurrentMode().onEnter(null);
	}

	private void selectMode(String name) {
		currentMode = (BaseMode)modes.get(name);
	}

	public BaseMode getCurrentMode() {
		return currentMode;
	}

	public BaseMode getMode(String name) {
		return (BaseMode)modes.get(name);
	}

	public void addMode(BaseMode mode) {
		mode.setModeManager(this);
		// Adding a second mode under a name already in use replaces the first.
		modes.put(mode.getModeName(), mode);
	}

	void resetMode(BaseMode sender, String action) {
		changeMode(action);
	}

	void dispatchEvent(BaseMode sender, String action, ModeEvent evt) {
		BaseMode target = getMode(action);
		ModeResult result = target.createResult(evt);

		if (result.isSuccess()) {
			sender.onResult(result);
		} else {
			sender.onResultCode(result.getCode());
		}
	}

	public void changeMode(String mode) {
		BaseMode cMode = getCurrentMode();
		String cName = cMode.getModeName();
		
		cMode.onLeave();
		// An unknown name leaves currentMode null after the old mode has already left.
		selectMode(mode);
		previousName = cName;
		cMode = getCurrentMode();		
		
		cMode.onEnter(cName);
	}

	public boolean dispatchBackKey(boolean longPress) {
		return getCurrentMode() == null ? false : getCurrentMode().onBackKey(longPress);
	}

	public BambooPaperForSamsungActivity getActivity() {
		return activity;
	}

	ModeResult requestEvent(BaseMode baseMode, String action, ModeEvent evt) {
		BaseMode target = getMode(action);
		return target.createResult(evt);
	}

	@Override
	public void release() {
		Collection<BaseMode> list = modes.values();
		// Each mode is released before the map is cleared and dropped; the manager cannot be used
		// afterwards.
		for(BaseMode mode : list) mode.release();

		activity = null;
		currentMode = null;
		modes.clear();
		modes = null;
	}

	public boolean dispatchMenuKey(boolean longPress) {
		return getCurrentMode() == null ? false : getCurrentMode().onMenuKey(longPress);
	}

	public Resources getResources() {
		return getActivity().getResources();
	}
}
