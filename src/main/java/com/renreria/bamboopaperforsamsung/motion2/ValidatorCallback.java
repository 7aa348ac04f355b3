package com.renreria.bamboopaperforsamsung.motion2;

/** receives validators */
public interface ValidatorCallback {
    /** accepts a validator */
    void accept(Validator validator);
}
