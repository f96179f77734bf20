/*
 * Holds ad playback settings: an orientation, a timeout and a bit set of on/off options. Each
 * boolean setter sets or clears only its own bit in flags and leaves the others as they were.
 * setFlagsFromMap does the same for direct download, reading a Boolean from a map under the
 * DIRECT_DOWNLOAD key.
 */
package com.vungle.warren;

import android.support.annotation.RestrictTo;

import java.util.Map;

public class AdConfig {

    /**
     * Each flag is a distinct power of two, so flags combine with OR; for example, muted plus
     * skippable gives 2 | 4 = 6.
     */
    public static final int FLAG_AUTO_ROTATE = 1 << 0;
    public static final int FLAG_MUTED = 1 << 1;
    public static final int FLAG_SKIPPABLE = 1 << 2;
    public static final int FLAG_BACK_BUTTON = 1 << 3;
    public static final int FLAG_IMMERSIVE = 1 << 4;
    public static final int FLAG_DIRECT_DOWNLOAD = 1 << 5;
    public @interface Flags {
    }
    public static final String DIRECT_DOWNLOAD = "direct_download";

    private int orientation;
    /**
     * Starts at 0, so every option is off until its setter turns it on.
     */
    private int flags;
    private int timeout;


    public void setImmersive(boolean immersive) {
        if (immersive) {
            flags |= (FLAG_IMMERSIVE);
        } else {
            // ANDing with the inverted mask clears only this bit; for example, flags 0x13 with
            // immersive cleared becomes 0x03.
            flags &= ~(FLAG_IMMERSIVE);
        }
    }

    public void setBackButtonEnabled(boolean backButtonEnabled) {
        if (backButtonEnabled) {
            flags |= (FLAG_BACK_BUTTON);
        } else {
            flags &= ~(FLAG_BACK_BUTTON);
        }
    }

    public void setAutoRotate(boolean autoRotate) {
        if (autoRotate) {
            flags |= (FLAG_AUTO_ROTATE);
        } else {
            flags &= ~(FLAG_AUTO_ROTATE);
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public int getFlags() {
        return flags;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setSkippable(boolean skippable) {
        if (skippable) {
            flags |= (FLAG_SKIPPABLE);
        } else {
            flags &= ~(FLAG_SKIPPABLE);
        }
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setMuted(boolean muted) {
        if (muted) {
            flags |= (FLAG_MUTED);
        } else {
            flags &= ~(FLAG_MUTED);
        }
    }

    public int getTimeout() {
        return timeout;
    }

    public void setFlagsFromMap(Map<String, Object> settings) {
        // Nothing changes when the map is null, empty or lacks the key, so any earlier direct
        // download bit is kept.
        if(settings != null && !settings.isEmpty() && settings.containsKey(DIRECT_DOWNLOAD)) {    // safe check
            // A non-Boolean value throws ClassCastException, and a null value throws
            // NullPointerException on unboxing.
            if((Boolean) settings.get(DIRECT_DOWNLOAD)) {
                flags |= (FLAG_DIRECT_DOWNLOAD);
            } else {
                flags &= ~(FLAG_DIRECT_DOWNLOAD);
            }
        }

    }
}
