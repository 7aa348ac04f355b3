package com.renreria.bamboopaperforsamsung.views;

/**
 * Callback for progress updates.
 */
public interface ProgressCallback {

    /**
     * Inform the callback of the current progress value.
     *
     * @param progress current progress value.
     */
    void onProgress(float progress);

    /**
     * Signals that the reported progress has ended.
     */
    void onFinish();

}
