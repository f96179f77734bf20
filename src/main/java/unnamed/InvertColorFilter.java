/*
 * Fills the matrix so each colour channel c becomes 255 - c, with alpha kept.
 */
package unnamed;

import android.graphics.ColorMatrix;

public class InvertColorFilter implements ColorFilter {
    @Override
    public void applyTo(ColorMatrix matrix) {
        matrix.set(new float[]{
                -1, 0, 0, 0, 255,
                0, -1, 0, 0, 255,
                0, 0, -1, 0, 255,
                0, 0, 0, 1, 0});
    }
}
