// Stand-in for the Wear OS watch face support library (android.support.wearable.watchface),
// which no registry serves; Wear OS, the host that drives it, is played by tests and the example.
package android.support.wearable.watchface;

import android.content.Context;

/**
 * How the system draws its cards and indicators over the face. The constants keep the values that
 * SimpleAnalogClock passes as plain numbers.
 */
public class WatchFaceStyle {
    public static final int PEEK_MODE_VARIABLE = 0;
    public static final int PEEK_MODE_SHORT = 1;
    public static final int BACKGROUND_VISIBILITY_INTERRUPTIVE = 0;
    public static final int AMBIENT_PEEK_MODE_VISIBLE = 0;
    public static final int AMBIENT_PEEK_MODE_HIDDEN = 1;
    public static final int PEEK_OPACITY_MODE_OPAQUE = 0;
    public static final int PEEK_OPACITY_MODE_TRANSLUCENT = 1;
    public static final int PROTECT_WHOLE_SCREEN = 4;

    private int mCardPeekMode;
    private int mCardProgressMode;
    private int mBackgroundVisibility;
    private boolean mShowSystemUiTime;
    private int mAmbientPeekMode;
    private int mPeekOpacityMode;
    private int mViewProtectionMode;
    private int mStatusBarGravity;
    private int mHotwordIndicatorGravity;
    private boolean mShowUnreadCountIndicator;

    public static class Builder {
        private final WatchFaceStyle mStyle = new WatchFaceStyle();

        public Builder(Context context) {
        }

        public Builder setCardPeekMode(int peekMode) {
            mStyle.mCardPeekMode = peekMode;
            return this;
        }

        public Builder setCardProgressMode(int progressMode) {
            mStyle.mCardProgressMode = progressMode;
            return this;
        }

        public Builder setBackgroundVisibility(int backgroundVisibility) {
            mStyle.mBackgroundVisibility = backgroundVisibility;
            return this;
        }

        public Builder setShowSystemUiTime(boolean showSystemUiTime) {
            mStyle.mShowSystemUiTime = showSystemUiTime;
            return this;
        }

        public Builder setAmbientPeekMode(int ambientPeekMode) {
            mStyle.mAmbientPeekMode = ambientPeekMode;
            return this;
        }

        public Builder setPeekOpacityMode(int peekOpacityMode) {
            mStyle.mPeekOpacityMode = peekOpacityMode;
            return this;
        }

        public Builder setViewProtectionMode(int viewProtectionMode) {
            mStyle.mViewProtectionMode = viewProtectionMode;
            return this;
        }

        public Builder setStatusBarGravity(int gravity) {
            mStyle.mStatusBarGravity = gravity;
            return this;
        }

        public Builder setHotwordIndicatorGravity(int gravity) {
            mStyle.mHotwordIndicatorGravity = gravity;
            return this;
        }

        public Builder setShowUnreadCountIndicator(boolean show) {
            mStyle.mShowUnreadCountIndicator = show;
            return this;
        }

        /**
         * Returns the same object on every call, so setters used after build() still change a
         * style already handed out; the library's build() makes a new WatchFaceStyle.
         */
        public WatchFaceStyle build() {
            return mStyle;
        }
    }
}
