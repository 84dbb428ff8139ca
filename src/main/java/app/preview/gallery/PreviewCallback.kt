package app.preview.gallery

/**
 * Host of a preview image: told the background alpha while a picture is dragged, and when a drag
 * dismisses it.
 */
interface PreviewCallback {
    fun onAlphaChanged(alpha: Float)

    fun onDismiss()
}
