package com.github.ybq.android.spinkit;

import com.github.ybq.android.spinkit.sprite.Sprite;

/**
 * Replacement for SpinKit's factory (not served).
 */
public class SpriteFactory {

    /**
     * SpinKit returns an animated sprite; this gives a static shape.
     */
    public static Sprite create(Style style) {
        return new Sprite(style);
    }
}
