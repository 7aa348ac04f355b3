/*
 * A CapabilityProvider whose enabled and selected flags are fixed copies, while isSupported keeps
 * asking the source live.
 */
package com.renreria.bamboopaperforsamsung;

import com.renreria.bamboopaperforsamsung.capability.CapabilityProvider;

class DeviceProfileSnapshot implements CapabilityProvider {
	final DeviceProfile owner;
	private CapabilityProvider source;
	
	boolean cacheEnabled;
	boolean strictMode;
	
	public DeviceProfileSnapshot(DeviceProfile owner, CapabilityProvider source) {
		this.owner = owner;
		this.source = source;
		
		// These are copied once here; DeviceProfile.snapshot then overwrites both with its own
		// arguments.
		this.cacheEnabled = source.isEnabled();
		this.strictMode = source.isSelected();
	}
	
	@Override
	public boolean isSupported() {
		return source.isSupported();
	}

	@Override
	public boolean isEnabled() {
		return cacheEnabled;
	}

	@Override
	public boolean isSelected() {
		return strictMode;
	}

}
