/*
 * Handy wraps one MediaMetadataRetriever that getDuration reuses for each path, so several files
 * can be read before release frees it, and none after. createFile makes the per-user, per-day
 * recording folder under the app's private files directory.
 */
package com.milevex.exploreshop.audio

import android.content.Context
import android.media.MediaMetadataRetriever
import java.io.File

/**
 * Reads what a recorded file says about itself. Call release() when done.
 */
class Handy {
    private val retriever = MediaMetadataRetriever()

    /**
     * The duration in milliseconds as the file states it, or null when it states none. Throws when
     * the file can't be opened.
     */
    fun getDuration(path: String): String? {
        retriever.setDataSource(path)
        // The value comes back as text, so callers parse it themselves.
        return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
    }

    fun release() {
        retriever.release()
    }
}

/**
 * The folder of one user's recordings of one day: files/record/{userKey}/{day}, created when
 * missing. Null when it can't be created.
 */
fun createFile(context: Context, day: String, userKey: String): File? {
    val folder = File(context.filesDir, "record/$userKey/$day")
    // An existing folder is returned as is; e.g. day "d1" and userKey "u7" give
    // filesDir/record/u7/d1.
    return if (folder.isDirectory || folder.mkdirs()) folder else null
}
