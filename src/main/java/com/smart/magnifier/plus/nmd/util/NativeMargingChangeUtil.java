package com.smart.magnifier.plus.nmd.util;

/**
 * Colour conversion of camera preview frames, in plain Java.
 */
public final class NativeMargingChangeUtil {

    private NativeMargingChangeUtil() {
    }

    /**
     * Converts an NV21 frame (a width*height luma plane, then one V,U byte pair for each 2x2
     * block) into opaque ARGB pixels, with the BT.601 video-range coefficients in 10-bit fixed
     * point.
     */
    public static void ChangeColorJniMax(int width, byte[] nv21, int[] argb, int height) {
        int frameSize = width * height;
        for (int y = 0; y < height; y++) {
            int chromaRow = frameSize + (y >> 1) * width;
            for (int x = 0; x < width; x++) {
                int luma = Math.max((nv21[y * width + x] & 0xff) - 16, 0) * 1192;
                int pair = chromaRow + (x & ~1);
                int v = (nv21[pair] & 0xff) - 128;
                int u = (nv21[pair + 1] & 0xff) - 128;
                int red = clamp((luma + 1634 * v) >> 10);
                int green = clamp((luma - 833 * v - 400 * u) >> 10);
                int blue = clamp((luma + 2066 * u) >> 10);
                argb[y * width + x] = 0xff000000 | (red << 16) | (green << 8) | blue;
            }
        }
    }

    private static int clamp(int channel) {
        return channel < 0 ? 0 : Math.min(channel, 255);
    }
}
