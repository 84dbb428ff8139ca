package app.image.base

/**
 * Built by parseConfig, where codeSize is the JSON value divided by 1000.
 */
data class DecodeConfigData(
        val picVariance: Int,
        var picBrightness: List<Int>,
        val focalLen: Int,
        val envLight: Int,
        val codeSize: Double
)
