package unnamed;

import android.graphics.ColorMatrix;

/**
 * A colour effect for the magnified view, written into the matrix that the view's paint uses.
 */
public interface ColorFilter {
    void applyTo(ColorMatrix matrix);
}
