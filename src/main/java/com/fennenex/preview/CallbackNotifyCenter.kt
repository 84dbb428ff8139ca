package com.fennenex.preview

/**
 * Tells whoever listens (the screen that opened a preview) that the preview is closing.
 */
object CallbackNotifyCenter {
    var closeListener: (() -> Unit)? = null

    fun notifyClose() {
        closeListener?.invoke()
    }
}
