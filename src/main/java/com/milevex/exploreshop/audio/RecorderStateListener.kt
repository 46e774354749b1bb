/*
 * The message given to occurError may be null, so implementers need their own fallback text.
 */
package com.milevex.exploreshop.audio

/**
 * Told by Recorder of each new state and of errors while setting up or stopping.
 */
interface RecorderStateListener {
    fun changed(state: RECState)

    fun occurError(message: String?)
}
