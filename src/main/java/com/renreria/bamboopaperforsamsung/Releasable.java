package com.renreria.bamboopaperforsamsung;

/**
 * Once release has run, callers must not use the instance. Released parts may then read as null.
 */
public interface Releasable {
    /**
     * Terminates this instance operation and releases all resources acquired
     * previously. After this method is invoked, none of its operation
     * is going to perform.
     */
    void release();
}
