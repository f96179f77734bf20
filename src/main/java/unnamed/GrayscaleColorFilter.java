/*
 * Replaces the matrix with one that removes all colour saturation.
 */
package unnamed;

import android.graphics.ColorMatrix;

public class GrayscaleColorFilter implements ColorFilter {
    @Override
    public void applyTo(ColorMatrix matrix) {
        matrix.setSaturation(0);
    }
}
