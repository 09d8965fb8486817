package com.cylalia.customwatchface.watchface;

import android.support.wearable.watchface.CanvasWatchFaceService;

/**
 * The analog face for square screens: the same as SimpleAnalogClock, with the hour and minute
 * ticks running out to the edge of the square instead of to the circle inside it.
 */
public class SquareAnalogClock extends SimpleAnalogClock {

    public SquareAnalogClock(CanvasWatchFaceService ctx, CanvasWatchFaceService.Engine engine) {
        super(ctx, engine);
    }

    /**
     * The edge lies radius away on the axes and further out between them: at 45° it is the
     * corner, radius × √2 from the center.
     */
    @Override
    protected float getTickOuterLength(float tickRot, float radius) {
        float sin = Math.abs((float) Math.sin(tickRot));
        float cos = Math.abs((float) Math.cos(tickRot));
        return radius / Math.max(sin, cos);
    }
}
