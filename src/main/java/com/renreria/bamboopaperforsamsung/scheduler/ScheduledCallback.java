/*
 * Runnable type that CallbackScheduler accepts for delayed runs.
 */
package com.renreria.bamboopaperforsamsung.scheduler;

public interface ScheduledCallback extends Runnable {
}
