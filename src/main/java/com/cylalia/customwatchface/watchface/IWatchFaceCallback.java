/*
 * Declares the callbacks a watch face drawing implementation receives. They include an init call
 * carrying the user's configuration, and notifications for surface, ambient, visibility,
 * interruption-filter, tick and time-zone changes. They also include data updates for weather,
 * steps and battery, plus the draw call that renders one frame onto a canvas.
 */
package com.cylalia.customwatchface.watchface;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.WindowInsets;

import com.cylalia.customwatchface.data.WatchFaceConfigInfo;
import com.cylalia.customwatchface.data.WeatherInfo;

public interface IWatchFaceCallback {
    void init(WatchFaceConfigInfo watchFaceConfigInfo);

    void onWeatherStatusChange(WeatherInfo weatherInfo);

    void onVisibilityChanged(boolean visible);

    void onInterruptionFilterChanged(int interruptionFilter);

    void onPropertiesChanged(Bundle properties);

    void onSecondTick();

    void onApplyWindowInsets(WindowInsets insets);

    void onStepCountChange(int count);

    void onBatteryLevelChange(int battLevel);

    void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height);

    void onTimeTick();

    void onTimeZoneChange();

    void onAmbientModeChanged(boolean inAmbientMode);

    void onDraw(Canvas canvas, Rect bounds);
}
