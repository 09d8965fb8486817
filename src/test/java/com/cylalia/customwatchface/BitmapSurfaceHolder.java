package com.cylalia.customwatchface;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

/**
 * The surface that Wear OS hands a watch face, here a bitmap. Each frame is drawn on a new bitmap,
 * kept with its canvas so that tests can read what the last frame drew.
 */
public class BitmapSurfaceHolder implements SurfaceHolder {
    private final Rect mFrame;
    Bitmap mBitmap;
    Canvas mLastFrame;

    public BitmapSurfaceHolder(int width, int height) {
        mFrame = new Rect(0, 0, width, height);
    }

    @Override
    public Canvas lockCanvas() {
        mBitmap = Bitmap.createBitmap(mFrame.width(), mFrame.height(), Bitmap.Config.ARGB_8888);
        mLastFrame = new Canvas(mBitmap);
        return mLastFrame;
    }

    @Override
    public Canvas lockCanvas(Rect dirty) {
        return lockCanvas();
    }

    @Override
    public void unlockCanvasAndPost(Canvas canvas) {
    }

    @Override
    public Rect getSurfaceFrame() {
        return new Rect(mFrame);
    }

    @Override
    public Surface getSurface() {
        return null;
    }

    @Override
    public boolean isCreating() {
        return false;
    }

    @Override
    public void addCallback(Callback callback) {
    }

    @Override
    public void removeCallback(Callback callback) {
    }

    @Override
    public void setType(int type) {
    }

    @Override
    public void setFixedSize(int width, int height) {
    }

    @Override
    public void setSizeFromLayout() {
    }

    @Override
    public void setFormat(int format) {
    }

    @Override
    public void setKeepScreenOn(boolean screenOn) {
    }
}
