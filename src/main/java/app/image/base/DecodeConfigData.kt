/*
 * Holds one parsed decoding configuration: variance, brightness values, focal length, light, code
 * size.
 */
package app.image.base

data class DecodeConfigData(
        @JvmField val picVariance: Int,
        @JvmField var picBrightness: List<Int>,
        val focalLen: Int,
        val envLight: Int,
        @JvmField val codeSize: Double
)
