package app.camera.ui

/**
 * Outcome callbacks of a decode or verification, implemented by ScanController.
 */
interface DecodeCallback {
    fun onStatusChanged(newStatus: Int)

    fun onReset()

    fun onError(error: Int)

    fun onQueueCleared()
}
