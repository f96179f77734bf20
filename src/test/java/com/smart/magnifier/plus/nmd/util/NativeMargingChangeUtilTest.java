package com.smart.magnifier.plus.nmd.util;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;

public class NativeMargingChangeUtilTest {

    @Test
    public void nv21RowPairsShareTheirVuPairAndBecomeOpaqueArgb() {
        int red = 0xFFFE0000;
        int blue = 0xFF0000FF;
        // 2x4 frame: rows 0-1 luma 81 with V 240, U 90 (red); rows 2-3 luma 41 with V 110, U 240 (blue).
        byte[] nv21 = {81, 81, 81, 81, 41, 41, 41, 41, (byte) 240, 90, 110, (byte) 240};
        int[] argb = new int[8];
        NativeMargingChangeUtil.ChangeColorJniMax(2, nv21, argb, 4);
        assertArrayEquals(new int[]{red, red, red, red, blue, blue, blue, blue}, argb);
    }
}
