package com.github.ybq.android.spinkit;

/**
 * Replacement for SpinKit's styles (not served): the shape a Sprite draws.
 */
public enum Style {
    /**
     * Far fewer values than SpinKit's Style.
     */
    SQUARE,
    RING,
    CIRCLE
}
