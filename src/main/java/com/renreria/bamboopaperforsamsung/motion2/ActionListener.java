package com.renreria.bamboopaperforsamsung.motion2;

/**
 * Callbacks of an action; count is the number of steps made.
 */
public interface ActionListener {
    /** is called when action has made specified number of steps */
    void onActionStep(int count);

    /** called on action finished */
    void onActionFinished();

    /** called when the page delete animation has finished */
    void onPageDeleted();
}
