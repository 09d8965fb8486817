/*
 * Draws a digital watch face on a Wear canvas: a 24-hour hour:minute readout, plus an optional
 * date line, weather temperature with an icon, and battery and step-count badges, each switched on
 * by the config passed to init. init must run before the first draw, because it sets the face
 * style, loads the badge bitmaps and creates the paints that onDraw and its helpers read. The
 * event callbacks only store new values and call invalidate on the engine, so the next onDraw
 * repaints everything from the stored fields. Weather updates also pick the background color used
 * outside ambient mode.
 */
package com.cylalia.customwatchface.watchface;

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

public class SimpleDigitalClock implements IWatchFaceCallback {
    private CanvasWatchFaceService mCtx;
    private CanvasWatchFaceService.Engine mEngine;
    private Resources mRes;
    private WatchFaceConfigInfo mWatchFaceConfigInfo;
    /**
     * Black until the first weather update; ambient mode ignores it and always paints black.
     */
    private int mBackgroundColor;
    private boolean mLowBitAmbient;
    private boolean mBurnInProtection;
    private boolean mIsRound;
    private int mChinSize;
    private String mWeatherTemp;
    /**
     * Zero until the first weather update, which sets it together with mWeatherTemp; drawWeather
     * shows a placeholder for any value not above zero.
     */
    private int mWeatherStatusResId;
    private Paint mTextPaint;
    private Paint mTempPaint;
    private Paint mFeelsLikePaint;
    private Paint mHourPaint;
    private Paint mMinutePaint;
    private Paint mColonPaint;
    private Paint mWeekDayPaint;
    private Paint mMonthPaint;
    private Paint mDatePaint;
    private Paint mWeatherTextPaint;
    private int mBattLevel;
    private int mStepCount;
    private Bitmap mStepCountBitmap;
    private Bitmap mBattBitmap;
    private WeatherStatusMapping mWeatherStatusMapping;

    /**
     * The engine is kept for setting the style and for invalidate; resources are cached for
     * drawable lookups during drawing.
     */
    public SimpleDigitalClock(CanvasWatchFaceService ctx, CanvasWatchFaceService.Engine engine) {
        mCtx = ctx;
        mRes = mCtx.getResources();
        mEngine = engine;
        mWeatherStatusMapping = new WeatherStatusMapping();
        mBackgroundColor = Color.BLACK;
    }

    @Override
    public void init(WatchFaceConfigInfo watchFaceConfigInfo) {
        mWatchFaceConfigInfo = watchFaceConfigInfo;
        // Peek mode, ambient peek, card opacity and the unread indicator follow the config; the
        // system clock is hidden because this face draws its own time.
        mEngine.setWatchFaceStyle(new WatchFaceStyle.Builder(mCtx)
                .setCardPeekMode(watchFaceConfigInfo.isShortNotificationEnabled() ? WatchFaceStyle.PEEK_MODE_SHORT : WatchFaceStyle.PEEK_MODE_VARIABLE)
                .setCardProgressMode(1)
                .setBackgroundVisibility(WatchFaceStyle.BACKGROUND_VISIBILITY_INTERRUPTIVE)
                .setShowSystemUiTime(false)
                .setAmbientPeekMode(watchFaceConfigInfo.isAmbientIsNotificationEnabled() ? WatchFaceStyle.AMBIENT_PEEK_MODE_VISIBLE : WatchFaceStyle.AMBIENT_PEEK_MODE_HIDDEN)
                .setPeekOpacityMode(watchFaceConfigInfo.isNotificationTranslucent() ? WatchFaceStyle.PEEK_OPACITY_MODE_TRANSLUCENT : WatchFaceStyle.PEEK_OPACITY_MODE_OPAQUE)
                .setViewProtectionMode(WatchFaceStyle.PROTECT_WHOLE_SCREEN)
                .setStatusBarGravity(Gravity.LEFT | Gravity.CENTER)
                .setHotwordIndicatorGravity(Gravity.RIGHT | Gravity.CENTER)
                .setShowUnreadCountIndicator(watchFaceConfigInfo.isUnReadNotificationCountEnabled())
                .build());

        Drawable battDrawable = mRes.getDrawable(R.drawable.stat_sys_battery_100, null);
        Drawable stepCountDrawable = mRes.getDrawable(R.drawable.ic_step_count, null);
        // Both casts require these resources to be bitmap drawables; any other drawable type
        // throws ClassCastException here.
        mBattBitmap = ((BitmapDrawable) battDrawable).getBitmap();
        mStepCountBitmap = ((BitmapDrawable) stepCountDrawable).getBitmap();

        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Registering with a null receiver only returns the current sticky battery intent; it
        // seeds mBattLevel, with -1 if the level extra is absent, until onBatteryLevelChange
        // supplies new values.
        Intent intent = mCtx.registerReceiver(null, ifilter);
        mBattLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        mStepCount = 0;

        mTempPaint = new Paint();
        mTempPaint.setARGB(255, 255, 255, 255);
        mTempPaint.setStrokeWidth(15.f);
        mTempPaint.setAntiAlias(true);
        mTempPaint.setTextSize(35);
        mTempPaint.setStrokeCap(Paint.Cap.SQUARE);
        mTempPaint.setTextAlign(Paint.Align.RIGHT);

        mFeelsLikePaint = new Paint();
        mFeelsLikePaint.setARGB(255, 255, 255, 255);
        mFeelsLikePaint.setTextAlign(Paint.Align.RIGHT);
        mFeelsLikePaint.setAntiAlias(true);
        mFeelsLikePaint.setTextSize(20);

        // The hour is right-aligned so it can end at the colon's left edge; the minute and colon
        // paints below are copies that change only alignment and weight.
        mHourPaint = new Paint();
        mHourPaint.setARGB(255, 255, 255, 255);
        mHourPaint.setStrokeWidth(10.f);
        mHourPaint.setAntiAlias(true);
        mHourPaint.setTextSize(60);
        mHourPaint.setStrokeCap(Paint.Cap.ROUND);
        mHourPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mHourPaint.setTextAlign(Paint.Align.RIGHT);

        mMinutePaint = new Paint(mHourPaint);
        mMinutePaint.setTextAlign(Paint.Align.LEFT);
        mMinutePaint.setTypeface(Typeface.DEFAULT);

        mColonPaint = new Paint(mMinutePaint);
        mColonPaint.setTextAlign(Paint.Align.CENTER);

        mWeekDayPaint = new Paint();
        mWeekDayPaint.setARGB(255, 255, 255, 255);
        mWeekDayPaint.setStrokeWidth(15.f);
        mWeekDayPaint.setAntiAlias(true);
        mWeekDayPaint.setTextSize(20);
        mWeekDayPaint.setStrokeCap(Paint.Cap.ROUND);
        mWeekDayPaint.setTextAlign(Paint.Align.LEFT);

        // Month right-aligned, date centered, weekday left-aligned, so drawDate can place month
        // and weekday on either side of the date.
        mMonthPaint = new Paint(mWeekDayPaint);
        mMonthPaint.setTextAlign(Paint.Align.RIGHT);

        mDatePaint = new Paint(mWeekDayPaint);
        mDatePaint.setTextAlign(Paint.Align.CENTER);
        mDatePaint.setTypeface(Typeface.DEFAULT_BOLD);

        mTextPaint = new Paint();
        mTextPaint.setARGB(255, 255, 255, 255);
        mTextPaint.setTextSize(20);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {

    }

    @Override
    public void onPropertiesChanged(Bundle properties) {
        mLowBitAmbient = properties.getBoolean(WatchFaceService.PROPERTY_LOW_BIT_AMBIENT, false);
        mBurnInProtection = properties.getBoolean(WatchFaceService.PROPERTY_BURN_IN_PROTECTION, false);
    }

    @Override
    public void onApplyWindowInsets(WindowInsets insets) {
        mIsRound = insets.isRound();
        mChinSize = insets.getSystemWindowInsetBottom();
    }

    @Override
    public void onSecondTick() {

    }

    @Override
    public void onInterruptionFilterChanged(int interruptionFilter) {

    }

    @Override
    public void onTimeTick() {
        // Repaints so the minute readout updates.
        mEngine.invalidate();
    }

    @Override
    public void onTimeZoneChange() {
        mEngine.invalidate();
    }

    @Override
    public void onAmbientModeChanged(boolean inAmbientMode) {
        // Only the temperature paint changes with ambient mode; every other paint keeps
        // antialiasing.
        mTempPaint.setAntiAlias(!inAmbientMode);

        mEngine.invalidate();
    }

    @Override
    public void onDraw(Canvas canvas, Rect bounds) {
        if (mEngine.isInAmbientMode()) {
            canvas.drawColor(Color.BLACK);
        } else {
            canvas.drawColor(mBackgroundColor);
        }

        // Elements are drawn in this order, so the clock is painted last and covers anything
        // beneath it.
        if (mWatchFaceConfigInfo.isWeatherStatusEnabled()) {
            drawWeather(canvas, bounds);
        }

        if (mWatchFaceConfigInfo.isBatteryLevelEnabled()) {
            drawBatt(canvas, bounds);
        }

        if (mWatchFaceConfigInfo.isStepCountEnabled()) {
            drawStepCount(canvas, bounds);
        }

        if (mWatchFaceConfigInfo.isDateDisplayEnabled()) {
            drawDate(canvas, bounds);
        }

        drawDigitalClock(canvas, bounds);
    }

    private void drawWeather(Canvas canvas, Rect bounds) {
        int canvas_height = canvas.getHeight();
        // The width is halved in integers before widening: 321 gives 160.0, not 160.5.
        float center_x = canvas.getWidth() / 2;
        // The temperature baseline sits at 52.5% of the height, e.g. 168 on a 320-pixel canvas.
        float temp_y = canvas_height * 0.525f;
        float spaceLength = mTempPaint.measureText(" ");

        // The icon's left edge is placed one space right of center and its bottom on the baseline,
        // while the temperature text ends at center; alignment is reset each draw because the
        // placeholder branch switches the shared paint to CENTER.
        if (mWeatherStatusResId > 0) {
            Drawable weatherDrawable = mRes.getDrawable(mWeatherStatusResId, null);
            Bitmap weatherBitmap = ((BitmapDrawable) weatherDrawable).getBitmap();
            canvas.drawBitmap(weatherBitmap, center_x + spaceLength, temp_y - weatherBitmap.getHeight(), mTempPaint);

            mTempPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mWeatherTemp + "° ", center_x, temp_y, mTempPaint);
        } else {
            mTempPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("?°", center_x, temp_y, mTempPaint);
        }
    }

    private void drawStepCount(Canvas canvas, Rect bounds) {
        int centerX = bounds.width() / 2;
        int centerY = bounds.height() / 2;
        int x = 60;
        int y = 30;
        // mTextPaint is center-aligned, so this x centers the count under the icon.
        int x2 = centerX + x + mStepCountBitmap.getWidth() / 2;
        // Baseline = icon top (center + 30) + icon height + half of (descent + ascent), which is
        // negative because ascent is negative, + 30 more. With centerY 160 and a 24-pixel icon
        // that is 214 plus that negative half-height. The sum is cast to int before halving, so
        // the half rounds toward zero.
        int y2 = centerY + y + mStepCountBitmap.getHeight() + ((int) (mTextPaint.descent() + mTextPaint.ascent()) / 2) + 30;
        canvas.drawBitmap(mStepCountBitmap, centerX + x, centerY + y, null);
        canvas.drawText("" + mStepCount, x2, y2, mTextPaint);
    }

    private void drawBatt(Canvas canvas, Rect bounds) {
        int centerX = bounds.width() / 2;
        int centerY = bounds.height() / 2;
        // The battery icon sits 75 pixels left of center and the step icon 60 pixels right; both
        // share the same vertical offset.
        int x = 75;
        int y = 30;

        int x2 = centerX - x + mBattBitmap.getWidth() / 2;
        int y2 = centerY + y + mBattBitmap.getHeight() + ((int) (mTextPaint.descent() + mTextPaint.ascent()) / 2) + 30;

        canvas.drawBitmap(mBattBitmap, centerX - x, centerY + y, null);
        canvas.drawText(mBattLevel + "%", x2, y2, mTextPaint);
    }

    private void drawDate(Canvas canvas, Rect bounds) {
        Time time = new Time();
        time.setToNow();
        // The spaces inside the format strings separate the three parts; names use the default
        // locale's abbreviations.
        String dayOfWeekString = time.format("%a ");
        String dateString = time.format("%d");
        String monthString = time.format(" %b");
        int canvas_height = canvas.getHeight();
        float center_x = canvas.getWidth() / 2;
        float dateLength = mDatePaint.measureText(dateString);
        float date_y = canvas_height * 0.35f;

        // Month ends 5 pixels left of the date and weekday starts 5 pixels right of it; with
        // center 160 and a date 24 wide, the month ends at 143 and the weekday starts at 177.
        canvas.drawText(monthString, center_x - dateLength / 2 - 5, date_y, mMonthPaint);
        canvas.drawText(dateString, center_x, date_y, mDatePaint);
        canvas.drawText(dayOfWeekString, center_x + dateLength / 2 + 5, date_y, mWeekDayPaint);
    }

    private void drawDigitalClock(Canvas canvas, Rect bounds) {
        Time time = new Time();
        time.setToNow();
        // %H gives a zero-padded 24-hour value, so the hour never shows as 12-hour time.
        String hourString = time.format("%H");
        String colonString = ":";
        String minuteString = time.format("%M");
        int canvas_height = canvas.getHeight();
        float center_x = canvas.getWidth() / 2;
        float colonLength = mColonPaint.measureText(colonString);
        // The clock baseline is at a quarter of the height, e.g. 80 on a 320-pixel canvas, above
        // the date line at 35%.
        float time_y = canvas_height * 0.25f;

        canvas.drawText(colonString, center_x, time_y, mColonPaint);
        // The hour ends at the colon's left edge and the minute starts at its right edge, keeping
        // the colon fixed at center whatever the digit widths.
        canvas.drawText(hourString, center_x - colonLength / 2, time_y, mHourPaint);
        canvas.drawText(minuteString, center_x + colonLength / 2, time_y, mMinutePaint);
    }

    @Override
    public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void onWeatherStatusChange(WeatherInfo weatherInfo) {
        // Icon and background color are both looked up from the same status description, so they
        // always change together.
        mWeatherStatusResId = mWeatherStatusMapping.getMappingResourceId(weatherInfo.getWeatherStatusDesp());
        mBackgroundColor = mWeatherStatusMapping.getBackgroundColor(weatherInfo.getWeatherStatusDesp());
        mWeatherTemp = weatherInfo.getTemp();
        mEngine.invalidate();
    }

    @Override
    public void onStepCountChange(int stepCount) {
        // The count is only stored here; it appears on the next draw if step display is enabled.
        mStepCount = stepCount;
        mEngine.invalidate();
    }

    @Override
    public void onBatteryLevelChange(int level) {
        mBattLevel = level;
        mEngine.invalidate();
    }
}
