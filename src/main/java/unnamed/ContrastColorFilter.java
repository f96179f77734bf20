/*
 * Fills the matrix with a contrast stretch around mid grey, leaving alpha unchanged.
 */
package unnamed;

import android.graphics.ColorMatrix;

/**
 * Doubles the distance of each channel from mid grey (128).
 */
public class ContrastColorFilter implements ColorFilter {
    private static final float SCALE = 2f;
    /**
     * With SCALE 2 the offset is -128, so 200 becomes 272, which clamps to 255, and 64 becomes 0.
     */
    private static final float OFFSET = 128 * (1 - SCALE);

    @Override
    public void applyTo(ColorMatrix matrix) {
        matrix.set(new float[]{
                SCALE, 0, 0, 0, OFFSET,
                0, SCALE, 0, 0, OFFSET,
                0, 0, SCALE, 0, OFFSET,
                0, 0, 0, 1, 0});
    }
}
