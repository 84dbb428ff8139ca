/*
 * Plays one sound resource at a time through a single MediaPlayer, which release() frees.
 */
package soundplayer

import android.app.Activity
import android.media.MediaPlayer

class SoundPlayer(activity: Activity) {
    private var player: MediaPlayer? = null
    lateinit var activity: Activity

    init {
        this.activity = activity
    }

    fun playSound(resId: Int) {
        // Any previous sound is stopped and released first, so only one player is held.
        player?.let {
            it.stop()
            it.release()
            player = null
        }
        player = MediaPlayer.create(activity, resId)
        player?.start()
    }

    fun release() {
        player?.release()
        player = null
    }
}
