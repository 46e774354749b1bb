/*
 * Listeners get these values through RecorderStateListener.changed.
 */
package com.milevex.exploreshop.audio

/**
 * State of the visit recording, as Recorder's start, pause, resume and stop leave it.
 */
enum class RECState {
    Recording,
    Pause,
    Stop
}
