package app.camera.touch;

import android.util.Size;

import java.util.Comparator;

/**
 * Orders {@code Size}s by descending width, then by descending height.
 */
public class SizeComparator implements Comparator<Size> {

    /**
     * The helper is not stored; the ordering depends only on width and height.
     */
    public SizeComparator(Camera2Helper helper) {
    }

    @Override
    public int compare(Size lhs, Size rhs) {
        return (lhs.getWidth() <= rhs.getWidth() && (lhs.getWidth() != rhs.getWidth() || lhs.getHeight() <= rhs.getHeight())) ? 1 : -1;
    }

}
