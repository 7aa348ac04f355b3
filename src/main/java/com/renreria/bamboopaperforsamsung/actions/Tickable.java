/*
 * Single-method callback; TimedAction implements tick by calling onTick.
 */
package com.renreria.bamboopaperforsamsung.actions;

public interface Tickable {
    void tick();
}
