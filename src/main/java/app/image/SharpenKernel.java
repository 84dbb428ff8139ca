/*
 * Builds the 3×3 sharpening kernel: centre 5, the four direct neighbours −1 and the corners 0. Its
 * weights sum to 1, so a flat area keeps its value: with all pixels at 100, 5·100 − 4·100 = 100.
 */
package app.image;

import org.opencv.core.Mat;

public class SharpenKernel extends Mat {

    public SharpenKernel(int height, int width, int type) {
        super(height, width, type);

        put(0, 0, 0);
        put(0, 1, -1);
        put(0, 2, 0);

        put(1, 0, -1);
        put(1, 1, 5);
        put(1, 2, -1);

        put(2, 0, 0);
        put(2, 1, -1);
        put(2, 2, 0);
    }
}
