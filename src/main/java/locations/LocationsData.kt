/*
 * Bundles OpenCV contours with their hierarchy Mat and an integer list.
 */
package locations

import org.opencv.core.MatOfPoint
import org.opencv.core.Mat

data class LocationsData(
        @JvmField val contours: List<MatOfPoint>,
        @JvmField val hierarchy: Mat,
        @JvmField val locs: List<Int>
)
