/*
 * Carries an upload outcome: success defaults to false, and error must always be given, possibly
 * null.
 */
package com.milevex.exploreshop.user.voiceprint.ui

data class VoiceUploadResult (
    val success: Boolean = false,
    val error: String?
)
