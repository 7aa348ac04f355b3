/*
 * Capability flags; by default clamping follows isEnabled and mip-mapping follows isSelected,
 * unless an implementation overrides them.
 */
package com.renreria.bamboopaperforsamsung.capability;

public interface CapabilityProvider {

    boolean isSupported();
    boolean isEnabled();
    boolean isSelected();

    default boolean isClamped() {
        return isEnabled();
    }

    default boolean isMipMapped() {
        return isSelected();
    }
}
