package com.github.ybq.android.spinkit.sprite;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.github.ybq.android.spinkit.Style;

/**
 * Replacement for SpinKit's sprite (not served): one plain solid shape of its style.
 */
public class Sprite extends Drawable {

    private final Style style;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Unlike SpinKit's abstract, animated Sprite, this one is concrete, never animates, and always
     * draws in one fixed colour.
     */
    public Sprite(Style style) {
        this.style = style;
        paint.setColor(0xFFFFA000);
        paint.setStyle(style == Style.RING ? Paint.Style.STROKE : Paint.Style.FILL);
        paint.setStrokeWidth(6);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        if (style == Style.SQUARE) {
            canvas.drawRect(b, paint);
        } else {
            canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), Math.min(b.width(), b.height()) / 2f - 3, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
