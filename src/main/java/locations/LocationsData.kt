package locations

import i.b.c.f_2
import org.opencv.core.Mat

/**
 * Holds the OpenCV hierarchy Mat alongside contours and locs.
 */
data class LocationsData(
        val contours: List<f_2>,
        val hierarchy: Mat,
        val locs: List<Int>
)
