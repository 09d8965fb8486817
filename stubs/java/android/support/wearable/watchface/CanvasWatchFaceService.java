// Stand-in for the Wear OS watch face support library (android.support.wearable.watchface),
// which no registry serves; Wear OS, the host that drives it, is played by tests and the example.
package android.support.wearable.watchface;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

public abstract class CanvasWatchFaceService extends WatchFaceService {

    /**
     * Keeps the mode and visibility that the host last set, and draws each invalidated frame at
     * once on the surface handed to onCreate.
     */
    public class Engine extends WallpaperService.Engine {
        private SurfaceHolder mSurfaceHolder;
        private boolean mInAmbientMode = false;
        private boolean mVisible = false;
        private WatchFaceStyle mWatchFaceStyle;

        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);
            mSurfaceHolder = holder;
        }

        public void onPropertiesChanged(Bundle properties) {
        }

        public void onTimeTick() {
        }

        /**
         * Wear OS's call: the mode is switched before the engine hears of it, so the engine
         * already reads the new mode from isInAmbientMode() inside onAmbientModeChanged.
         */
        public void dispatchAmbientModeChanged(boolean inAmbientMode) {
            mInAmbientMode = inAmbientMode;
            onAmbientModeChanged(inAmbientMode);
        }

        public void onAmbientModeChanged(boolean inAmbientMode) {
        }

        public void onInterruptionFilterChanged(int interruptionFilter) {
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            mVisible = visible;
        }

        @Override
        public boolean isVisible() {
            return mVisible;
        }

        public boolean isInAmbientMode() {
            return mInAmbientMode;
        }

        public void setWatchFaceStyle(WatchFaceStyle watchFaceStyle) {
            mWatchFaceStyle = watchFaceStyle;
        }

        public void invalidate() {
            if (mSurfaceHolder == null) {
                return;
            }
            Canvas canvas = mSurfaceHolder.lockCanvas();
            if (canvas == null) {
                return;
            }
            try {
                onDraw(canvas, mSurfaceHolder.getSurfaceFrame());
            } finally {
                mSurfaceHolder.unlockCanvasAndPost(canvas);
            }
        }

        public void onDraw(Canvas canvas, Rect bounds) {
        }
    }
}
