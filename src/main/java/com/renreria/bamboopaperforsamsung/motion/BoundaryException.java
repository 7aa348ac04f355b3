package com.renreria.bamboopaperforsamsung.motion;

/**
 * Thrown when the tracked point lies past the boundary line.
 */
class BoundaryException extends Exception {

    final PenTracker owner;

    /**
     * Checked exception that advance throws to reach its fallback branch.
     */
    BoundaryException(PenTracker tracker) {
        super();
        owner = tracker;
    }
}
