/*
 * Keeps AES keys inside the Android Keystore and encrypts with them. A caller checks
 * containsAlias, calls generateSecretKey once for a new alias, then calls encrypt, and may Base64
 * the returned parts. The one lazily built instance holds the loaded key store.
 */
package com.milevex.exploreshop.common

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey

/**
 * AES/GCM encryption with keys kept in the Android Keystore (Android 6 and later).
 */
class KeyStoreUtil private constructor() {

    /**
     * load(null) is required before the AndroidKeyStore can be queried; it takes no stream or
     * password.
     */
    private val keyStore: KeyStore = KeyStore.getInstance(KEY_STORE).apply { load(null) }

    companion object {
        private const val KEY_STORE = "AndroidKeyStore"
        private val instance by lazy { KeyStoreUtil() }

        fun get(): KeyStoreUtil = instance
    }

    fun containsAlias(alias: String): Boolean = keyStore.containsAlias(alias)

    fun generateSecretKey(alias: String) {
        val generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEY_STORE)
        generator.init(
            KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .build()
        )
        generator.generateKey()
    }

    /** Encrypts data with the key alias; "iv" holds the fresh IV, "encrypted" the ciphertext. */
    fun encrypt(data: ByteArray, alias: String): Map<String, ByteArray> {
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        // If the alias has no key, getKey gives null and this cast throws.
        cipher.init(Cipher.ENCRYPT_MODE, keyStore.getKey(alias, null) as SecretKey)
        val encrypted = cipher.doFinal(data)
        // The keystore picks a random IV on init, so the caller must keep it; decrypting needs
        // that same IV. The ciphertext carries the GCM authentication tag at its end.
        return mapOf("iv" to cipher.iv, "encrypted" to encrypted)
    }

    fun encodeBytesToStringUseBase64(bytes: ByteArray): String = Base64.encodeToString(bytes, Base64.NO_WRAP)
}
