/*
 * Decrypts text that was encrypted with AES-CBC under a key derived from a password. The input
 * carries its own parameters as three Base64 parts joined by ']': salt, then IV, then ciphertext.
 * decrypt splits and decodes these parts and derives the key with PBKDF2-HMAC-SHA1. It then runs
 * the cipher and returns UTF-8 text, and any security-library failure surfaces as a
 * RuntimeException.
 */
package com.bellanix.facedetector.util

import android.util.Base64
import java.nio.charset.StandardCharsets
import java.security.GeneralSecurityException
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

object CryptoUtils {
    private val random = SecureRandom()

    private fun deriveKey(password: String, salt: ByteArray): SecretKey {
        try {
            // 1000 iterations and a 256-bit length give a 32-byte AES key, and the same password
            // and salt always give the same key.
            val keySpec = PBEKeySpec(password.toCharArray(), salt, 1000, 256)
            val secretKey = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(keySpec)
            return SecretKeySpec(secretKey.encoded, "AES")
        } catch (e: GeneralSecurityException) {
            throw RuntimeException(e)
        }

    }

    private fun decodeBase64(base64: String) = Base64.decode(base64, Base64.NO_WRAP)

    fun decrypt(ciphertext: String, password: String): String {
        // For example, "a]b]c" splits into three pieces and passes; any extra or missing ']'
        // changes the count and is rejected.
        val pieces = ciphertext.split("]")
        if (pieces.size != 3) {
            throw IllegalArgumentException("Invalid encypted text format")
        }
        val salt = decodeBase64(pieces[0])
        val iv = decodeBase64(pieces[1])
        val cipherBytes = decodeBase64(pieces[2])
        val key = deriveKey(password, salt)

        try {
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher.init(Cipher.DECRYPT_MODE, key, IvParameterSpec(iv))
            // doFinal also strips the PKCS5 padding; a padding mismatch, such as one caused by a
            // wrong password, throws here and is rethrown below.
            val plaintext = cipher.doFinal(cipherBytes)
            return String(plaintext, StandardCharsets.UTF_8)
        } catch (e: GeneralSecurityException) {
            throw RuntimeException(e)
        }

    }
}
