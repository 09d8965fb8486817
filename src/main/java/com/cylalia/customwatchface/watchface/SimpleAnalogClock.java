/*
 * Draws an analog watch face with optional battery, step-count, weather and date readouts, driven
 * by the callbacks it implements. init must run first: it sets the system watch face style from
 * the configuration, loads icon bitmaps, reads the current battery level and builds the Paints
 * that later methods use. Data callbacks store the new battery, step, weather or interruption
 * state and invalidate the engine. onDraw then paints the background, each readout the
 * configuration enables, and finally the ticks and hands computed from the current time. Ambient
 * and low-bit properties change the colors, the anti-aliasing and which ticks and hands appear.
 */
package com.cylalia.customwatchface.watchface;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.support.wearable.watchface.WatchFaceService;
import android.support.wearable.watchface.WatchFaceStyle;
import android.text.format.Time;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.WindowInsets;

import com.cylalia.customwatchface.R;
import com.cylalia.customwatchface.data.WatchFaceConfigInfo;
import com.cylalia.customwatchface.data.WeatherInfo;
import com.cylalia.customwatchface.utils.weather.WeatherStatusMapping;

import java.util.Calendar;
import java.util.TimeZone;

public class SimpleAnalogClock implements IWatchFaceCallback {
    
    /**
     * A full turn in radians; tick and hand angles are fractions of it, measured clockwise from 12
     * o'clock by the sin/-cos mapping in drawAnalogClock.
     */
    final static float TWO_PI = (float) (Math.PI * 2f);

    private Paint mHourPaint;
    private Paint mMinutePaint;
    private Paint mSecondPaint;
    private Paint mTickPaint;
    private Paint mStepCountPaint;
    private Paint mTextPaint;
    private Paint mWeekDayPaint;
    private Paint mMonthPaint;
    private Paint mDatePaint;
    private Paint mWeatherPaint;
    private Resources mRes;

    private Paint mTempTextPaint;
    
    private CanvasWatchFaceService mCtx; 
    private CanvasWatchFaceService.Engine mEngine;
    
    private Bitmap mBackgroundBitmap;
    private Bitmap mBackgroundScaledBitmap;
    private Bitmap mBattBitmap;
    /**
     * Set by onPropertiesChanged; when true, onAmbientModeChanged turns anti-aliasing off for the
     * hand and tick paints while in ambient mode.
     */
    private boolean mLowBitAmbient;
    private Calendar mCalendar;
    /**
     * The last mute state seen, so onInterruptionFilterChanged only rewrites paint alpha on an
     * actual transition.
     */
    private boolean mMute;
    private int mBattLevel;
    private Bitmap mStepCountBitmap;
    private int mStepCount;

    private WeatherStatusMapping mWeatherStatusMapping;
    /**
     * Drawable id of the weather icon; it is -1 until the first weather update. drawWeather treats
     * any value of zero or below as no weather and draws a placeholder instead.
     */
    private int mWeatherStatusResId = -1;
    /**
     * Only read when mWeatherStatusResId is positive, and both are set together in
     * onWeatherStatusChange.
     */
    private String mWeatherTemp;
    // 背景颜色
    private int mBackgroundColor;

    private WatchFaceConfigInfo mWatchFaceConfigInfo;
    /**
     * Mirrors the last onAmbientModeChanged value; drawAnalogClock uses it to hide minute ticks,
     * while the background and second hand query the engine directly.
     */
    private boolean mIsInAmbientMode = false;

    /**
     * Only stores the service and engine and sets defaults; init must be called before any
     * drawing, since the paints, bitmaps and configuration are assigned there.
     */
    public SimpleAnalogClock(CanvasWatchFaceService ctx, CanvasWatchFaceService.Engine engine){
        mCtx = ctx;
        mEngine = engine;

        mWeatherStatusMapping = new WeatherStatusMapping();
        mBackgroundColor = Color.BLACK;
    }

    @Override
    public void init(WatchFaceConfigInfo watchFaceConfigInfo) {
        mWatchFaceConfigInfo = watchFaceConfigInfo;

        // Style flags come partly from the configuration: short or variable card peek, visible or
        // hidden ambient peek, translucent or opaque peek, and the unread-count indicator. The
        // system time display is turned off because the face draws its own.
        mEngine.setWatchFaceStyle(new WatchFaceStyle.Builder(mCtx)
                .setCardPeekMode(watchFaceConfigInfo.isShortNotificationEnabled() ? WatchFaceStyle.PEEK_MODE_SHORT : WatchFaceStyle.PEEK_MODE_VARIABLE)
                .setCardProgressMode(1)
                .setBackgroundVisibility(WatchFaceStyle.BACKGROUND_VISIBILITY_INTERRUPTIVE)
                .setShowSystemUiTime(false)
                .setAmbientPeekMode(watchFaceConfigInfo.isAmbientIsNotificationEnabled() ? WatchFaceStyle.AMBIENT_PEEK_MODE_VISIBLE : WatchFaceStyle.AMBIENT_PEEK_MODE_HIDDEN)
                .setPeekOpacityMode(watchFaceConfigInfo.isNotificationTranslucent() ? WatchFaceStyle.PEEK_OPACITY_MODE_TRANSLUCENT : WatchFaceStyle.PEEK_OPACITY_MODE_OPAQUE)
                .setViewProtectionMode(WatchFaceStyle.PROTECT_WHOLE_SCREEN)
                .setStatusBarGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT)
                .setHotwordIndicatorGravity(Gravity.TOP | Gravity.RIGHT)
                .setShowUnreadCountIndicator(watchFaceConfigInfo.isUnReadNotificationCountEnabled())
                .build());

        mRes = mCtx.getResources();
        // Each drawable is cast straight to BitmapDrawable, so these resources must be bitmap
        // images.
        Drawable backgroundDr = mRes.getDrawable(R.drawable.bg, null);
        Drawable battDr = mRes.getDrawable(R.drawable.stat_sys_battery_100, null);
        Drawable stepCountDr = mRes.getDrawable(R.drawable.ic_step_count, null);
        mBackgroundBitmap = ((BitmapDrawable)backgroundDr).getBitmap();
        mBattBitmap = ((BitmapDrawable)battDr).getBitmap();
        mStepCountBitmap = ((BitmapDrawable)stepCountDr).getBitmap();

        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Registering a null receiver for the sticky battery broadcast returns the last battery
        // intent without subscribing; the level falls back to -1 if the extra is absent.
        Intent batteryStatus = mCtx.registerReceiver(null, ifilter);
        mBattLevel = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);

        mStepCount = 0;

        mHourPaint = new Paint();
        mHourPaint.setARGB(255, 200, 200, 200);
        mHourPaint.setStrokeWidth(5.f);
        mHourPaint.setAntiAlias(true);
        mHourPaint.setStrokeCap(Paint.Cap.ROUND);

        mMinutePaint = new Paint();
        mMinutePaint.setARGB(255, 200, 200, 200);
        mMinutePaint.setStrokeWidth(3.f);
        mMinutePaint.setAntiAlias(true);
        mMinutePaint.setStrokeCap(Paint.Cap.ROUND);

        mSecondPaint = new Paint();
        mSecondPaint.setARGB(255, 255, 0, 0);
        mSecondPaint.setStrokeWidth(2.f);
        mSecondPaint.setAntiAlias(true);
        mSecondPaint.setStrokeCap(Paint.Cap.ROUND);

        mTickPaint = new Paint();
        mTickPaint.setARGB(255, 255, 255, 255);
        mTickPaint.setStrokeWidth(2.f);
        mTickPaint.setAntiAlias(true);

        mWeatherPaint = new Paint();
        mWeatherPaint.setAntiAlias(true);
        mWeatherPaint.setFilterBitmap(true);
        mWeatherPaint.setDither(true);

        mStepCountPaint = new Paint();
        mStepCountPaint.setAntiAlias(true);
        mStepCountPaint.setFilterBitmap(true);
        mStepCountPaint.setDither(true);

        mTempTextPaint = new Paint();
        mTempTextPaint.setARGB(255, 255, 255, 255);
        mTempTextPaint.setTextSize(60.f);
        mTempTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mTempTextPaint.setTextAlign(Paint.Align.CENTER);

        mTextPaint = new Paint();
        mTextPaint.setARGB(255, 255, 255, 255);
        mTextPaint.setTextSize(20.f);
        mTextPaint.setTextAlign(Paint.Align.CENTER);

        mWeekDayPaint = new Paint();
        mWeekDayPaint.setARGB(255, 255, 255, 255);
        mWeekDayPaint.setStrokeWidth(15.f);
        mWeekDayPaint.setAntiAlias(true);
        mWeekDayPaint.setTextSize(20.f);
        mWeekDayPaint.setStrokeCap(Paint.Cap.ROUND);
        mWeekDayPaint.setTextAlign(Paint.Align.LEFT);

        // The month and date paints copy the weekday paint and differ only in alignment, plus bold
        // for the date, which lets drawDate line the three strings up around the day number.
        mMonthPaint = new Paint(mWeekDayPaint);
        mMonthPaint.setTextAlign(Paint.Align.RIGHT);

        mDatePaint = new Paint(mWeekDayPaint);
        mDatePaint.setTextAlign(Paint.Align.CENTER);
        mDatePaint.setTypeface(Typeface.DEFAULT_BOLD);

        mCalendar = Calendar.getInstance();
    }

    @Override
    public void onPropertiesChanged(Bundle properties) {
        mLowBitAmbient = properties.getBoolean(WatchFaceService.PROPERTY_LOW_BIT_AMBIENT, false);
    }

    @Override
    public void onSecondTick() {
        mEngine.invalidate();
    }

    @Override
    public void onTimeTick() {
        mEngine.invalidate();
    }

    @Override
    public void onTimeZoneChange() {
        mCalendar.setTimeZone(TimeZone.getDefault());
        mEngine.invalidate();

    }

    @Override
    public void onAmbientModeChanged(boolean inAmbientMode) {
        mIsInAmbientMode = inAmbientMode;

        // Anti-aliasing is only toggled on low-bit ambient screens; otherwise the paints keep the
        // anti-aliasing init gave them in both modes.
        if (mLowBitAmbient) {
            boolean antiAlias = !inAmbientMode;
            mHourPaint.setAntiAlias(antiAlias);
            mMinutePaint.setAntiAlias(antiAlias);
            mSecondPaint.setAntiAlias(antiAlias);
            mTickPaint.setAntiAlias(antiAlias);
        }

        mEngine.invalidate();
    }

    @Override
    public void onDraw(Canvas canvas, Rect bounds) {

        // Ambient mode always uses black; interactive mode uses the color from the latest weather
        // update, which is black until one arrives.
        if (mEngine.isInAmbientMode()) {
            canvas.drawColor(Color.BLACK);
        } else {
            canvas.drawColor(mBackgroundColor);
        }

        if (mWatchFaceConfigInfo.isBatteryLevelEnabled()) {
            drawBatt(canvas, bounds);
        }

        if (mWatchFaceConfigInfo.isStepCountEnabled()) {
            drawStepCount(canvas, bounds);
        }

        if (mWatchFaceConfigInfo.isWeatherStatusEnabled()) {
            drawWeather(canvas, bounds);
        }

        if (mWatchFaceConfigInfo.isDateDisplayEnabled()) {
            drawDate(canvas, bounds);
        }

        // The clock is drawn last, so the ticks and hands sit on top of the readouts.
        drawAnalogClock(canvas, bounds);
    }

    private void drawBatt(Canvas canvas, Rect bounds) {
        int width = bounds.width();
        int height = bounds.height();
        int centerX = width / 2;
        int centerY = height / 2;
        int batt_marginX = 60;
        int batt_marginY = 30;
        int marginBetweenTwoText = 30;

        // The battery icon's top-left corner sits 60 px left of and 30 px below the center, e.g.
        // (100, 190) on a 320 px square face; its label is centered horizontally under the icon.
        int battX = centerX - batt_marginX;
        int battY = centerY + batt_marginY;

        int textX = battX + mBattBitmap.getWidth() / 2;
        // The baseline is the icon's bottom plus 30 px. Adding half of (descent + ascent), which
        // is negative because ascent is negative, raises it by about half the text height.
        int textY = battY + mBattBitmap.getHeight() + (int) (mTextPaint.descent() + mTextPaint.ascent()) / 2 + marginBetweenTwoText;

        canvas.drawBitmap(mBattBitmap, battX, battY, null);
        canvas.drawText(mBattLevel + "%", textX, textY, mTextPaint);
    }

    private void drawStepCount(Canvas canvas, Rect bounds) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        int centerX = width / 2;
        int centerY = height / 2;
        int stepCount_marginX = 45;
        int stepCount_marginY = 30;
        int marginBetweenTwoText = 30;

        // Mirrors the battery layout on the right: the icon sits 45 px right of and 30 px below
        // the center, with the count centered beneath it.
        int stepCountX = centerX + stepCount_marginX;
        int stepCountY = centerY + stepCount_marginY;

        int textX = stepCountX + mStepCountBitmap.getWidth() / 2;
        int textY = stepCountY + mStepCountBitmap.getHeight()
                + (int) (mTextPaint.descent() + mTextPaint.ascent()) / 2 + marginBetweenTwoText;

        canvas.drawBitmap(mStepCountBitmap, stepCountX, stepCountY, mStepCountPaint);
        canvas.drawText("" + mStepCount, textX, textY, mTextPaint);
    }

    private void drawWeather(Canvas canvas, Rect bounds) {
        int width = canvas.getWidth();
        int centerX = width / 2;

        if (mWeatherStatusResId > 0) {
            Drawable weatherDr = mRes.getDrawable(mWeatherStatusResId, null);
            Bitmap weatherBitmap = ((BitmapDrawable) weatherDr).getBitmap();

            int weatherIconWidth = weatherBitmap.getWidth();
            // The icon is centered horizontally, with its top at 15% of the canvas height.
            int x = centerX + (-weatherIconWidth / 2);
            float y = canvas.getHeight() * 0.15f;

            int weatherIconHeight = weatherBitmap.getHeight();
            int marginBetweenTwoText = 40;

            float textY = weatherIconHeight + (int) (mTextPaint.descent() + mTextPaint.ascent()) / 2 + marginBetweenTwoText + y;
            int textX = centerX + 2;

            // The temperature paint is shared with the placeholder branch, so each branch sets its
            // own size: 30 under an icon, 60 for the larger "?°" at 30% of the height.
            mTempTextPaint.setTextSize(30.f);

            canvas.drawBitmap(weatherBitmap, x, y, mWeatherPaint);
            canvas.drawText(mWeatherTemp + "°", textX, textY, mTempTextPaint);

        } else {
            float y = canvas.getHeight() * 0.3f;
            mTempTextPaint.setTextSize(60.f);
            canvas.drawText("?°", centerX, y, mTempTextPaint);
        }
    }

    private void drawDate(Canvas canvas, Rect bounds) {
        Time currentTime = new Time();
        currentTime.setToNow();
        // The strftime-style patterns give the abbreviated weekday, the two-digit day and the
        // abbreviated month; the spaces pad each outer string on the side facing the day number.
        String dayOfWeekStr = currentTime.format("%a ");
        String dayStr = currentTime.format("%d");
        String monthStr = currentTime.format(" %b");

        // The day number is centered at 72.5% of the width and 55% of the height. The month ends 5
        // px left of it (right-aligned) and the weekday starts 5 px right of it (left-aligned),
        // using the measured day width to find its edges.
        float dayOfDateTextWidth = mDatePaint.measureText(dayStr);

        float centerX = canvas.getWidth() * 0.725f;
        float centerY = canvas.getHeight() * 0.55f;
        float offsetY = -5;

        canvas.drawText(monthStr, centerX - dayOfDateTextWidth / 2.0f - 5,
                (int) (mMonthPaint.descent() + mMonthPaint.ascent()) / 2 + centerY + offsetY, mMonthPaint);
        canvas.drawText(dayStr, centerX, (int) (mDatePaint.descent() + mDatePaint.ascent()) / 2 + centerY + offsetY, mDatePaint);
        canvas.drawText(dayOfWeekStr, dayOfDateTextWidth / 2.0f + centerX + 5,
                (int) (mWeekDayPaint.descent() + mWeekDayPaint.ascent()) / 2 + centerY + offsetY, mWeekDayPaint);
    }

    private void drawAnalogClock(Canvas canvas, Rect bounds) {
        int width = bounds.width();
        int height = bounds.height();
        float centerX = width / 2f;
        float centerY = height / 2f;
        // The radius is half the width, so the ticks reach the left and right edges of the
        // surface.
        float radius = centerX;

        for (int tickIndex = 0; tickIndex < 60; tickIndex++) {
            // Six degrees per tick: index 15 gives π/2, where sin is 1 and -cos is 0, which places
            // the tick at 3 o'clock.
            float tickRot = tickIndex * TWO_PI / 60f;
            float tickLength = 0;
            float outerLength = getTickOuterLength(tickRot, radius);

            // Hour ticks are longer; minute ticks are hidden in ambient mode
            if (tickIndex % 5 == 0) {
                // Lengths are measured inward from the outer end: 10 px for hour marks and 5 px
                // for minute marks.
                tickLength = outerLength - 10;
            } else if (!mIsInAmbientMode) {
                tickLength = outerLength - 5;
            } else {
                continue;
            }

            float innerTickX = centerX + ((float) Math.sin(tickRot) * tickLength);
            float innerTickY = centerY + ((float) -Math.cos(tickRot) * tickLength);
            float outerTickX = centerX + ((float) Math.sin(tickRot) * outerLength);
            float outerTickY = centerY + ((float) -Math.cos(tickRot) * outerLength);

            canvas.drawLine(innerTickX, innerTickY, outerTickX, outerTickY, mTickPaint);
        }

        // The time is read fresh on every draw, so onSecondTick and onTimeTick only need to
        // invalidate.
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        // Each unit carries the fraction of the smaller one so the hands move smoothly. At
        // 3:30:00, minutes is half a turn (π) and rawHour is 3.5, giving 3.5/12 of a turn, about
        // 1.83 rad. Calendar.HOUR runs from 0 to 11, matching the 12-hour dial.
        float rawSeconds = mCalendar.get(Calendar.SECOND) + mCalendar.get(Calendar.MILLISECOND) / 1000f;
        float seconds = (rawSeconds / 60f) * TWO_PI;
        float rawMinutes = mCalendar.get(Calendar.MINUTE) + (rawSeconds / 60f);
        float minutes = (rawMinutes / 60f) * TWO_PI;
        float rawHour = mCalendar.get(Calendar.HOUR) + (rawMinutes / 60f);
        float hour = (rawHour / 12f) * TWO_PI;

        // Hands are shortened from the radius by 20, 40 and 80 px, so the second hand is the
        // longest and the hour hand the shortest.
        float secLength = radius - 20;
        float minLength = radius - 40;
        float hourLength = radius - 80;

        // The second hand is left out in ambient mode.
        if (!mEngine.isInAmbientMode()) {
            float secX = (float) Math.sin(seconds) * secLength;
            float secY = (float) -Math.cos(seconds) * secLength;
            canvas.drawLine(centerX, centerY, centerX + secX, centerY + secY, mSecondPaint);
        }

        float minX = (float) Math.sin(minutes) * minLength;
        float minY = (float) -Math.cos(minutes) * minLength;
        canvas.drawLine(centerX, centerY, centerX + minX, centerY + minY, mMinutePaint);

        float hrX = (float) Math.sin(hour) * hourLength;
        float hrY = (float) -Math.cos(hour) * hourLength;
        canvas.drawLine(centerX, centerY, centerX + hrX, centerY + hrY, mHourPaint);
    }

    /**
     * How far from the center a tick at tickRot ends: the rim of the round face.
     */
    protected float getTickOuterLength(float tickRot, float radius) {
        return radius;
    }

    @Override
    public void onInterruptionFilterChanged(int interruptionFilter) {
        // Only the "none" filter counts as mute; any other filter restores full opacity.
        boolean inMuteMode = interruptionFilter == NotificationManager.INTERRUPTION_FILTER_NONE;

        if (mMute != inMuteMode) {
            mMute = inMuteMode;
            // Muted hands are dimmed to alpha 100 (of 255) for the hour and minute hands and to 80
            // for the second hand.
            int alpha = inMuteMode ? 100 : 255;
            mHourPaint.setAlpha(alpha);
            alpha = inMuteMode ? 100 : 255;
            mMinutePaint.setAlpha(alpha);
            alpha = inMuteMode ? 80 : 255;
            mSecondPaint.setAlpha(alpha);
            mEngine.invalidate();
        }
    }

    @Override
    public void onBatteryLevelChange(int battLevel) {
        // This only stores the level; the percentage is drawn only when the configuration enables
        // the battery readout.
        mBattLevel = battLevel;
        mEngine.invalidate();
    }

    @Override
    public void onWeatherStatusChange(WeatherInfo weatherInfo) {
        // The background color, icon id and temperature all come from the same weather info, so
        // they change together and drawWeather never shows a temperature without its icon.
        mBackgroundColor = mWeatherStatusMapping.getBackgroundColor(weatherInfo.getWeatherStatusDesp());
        mWeatherStatusResId = mWeatherStatusMapping.getMappingResourceId(weatherInfo.getWeatherStatusDesp());
        mWeatherTemp = weatherInfo.getTemp();

        mEngine.invalidate();
    }

    @Override
    public void onStepCountChange(int count) {
        // The count starts at 0 from init until the first update arrives here.
        mStepCount = count;
        mEngine.invalidate();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        if (visible) {
            // On becoming visible, the calendar picks up the current default time zone, so the
            // hands use it even if the zone changed while the face was hidden.
            mCalendar.setTimeZone(TimeZone.getDefault());
        }
    }

    @Override
    public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Rescale the background to the new surface size
        if (mBackgroundScaledBitmap == null
                || mBackgroundScaledBitmap.getWidth() != width
                || mBackgroundScaledBitmap.getHeight() != height) {
            // The scaled copy is rebuilt only when the surface size differs from the cached one;
            // filtering smooths the resampling.
            mBackgroundScaledBitmap = Bitmap.createScaledBitmap(mBackgroundBitmap,
                    width, height, true/* filter */);
        }
    }

    @Override
    public void onApplyWindowInsets(WindowInsets insets) {

    }

}
