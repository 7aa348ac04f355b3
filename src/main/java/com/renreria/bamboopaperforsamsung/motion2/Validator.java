package com.renreria.bamboopaperforsamsung.motion2;

/** allows implement some verification logic */
public interface Validator {
    /** Performs the check; returns true when it passes. */
    boolean validate();
}
