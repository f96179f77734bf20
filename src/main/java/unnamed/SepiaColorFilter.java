/*
 * Sets a sepia matrix: each output channel is a weighted sum of the input red, green and blue.
 */
package unnamed;

import android.graphics.ColorMatrix;

public class SepiaColorFilter implements ColorFilter {
    @Override
    public void applyTo(ColorMatrix matrix) {
        matrix.set(new float[]{
                0.393f, 0.769f, 0.189f, 0, 0,
                0.349f, 0.686f, 0.168f, 0, 0,
                0.272f, 0.534f, 0.131f, 0, 0,
                0, 0, 0, 1, 0});
    }
}
