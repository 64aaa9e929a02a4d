/*
 * Turns a password into a salted PBKDF2 string and checks a password against such a string by
 * deriving it again with the stored salt.
 */
package prefs

import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec

/** Stored passwords: "<salt hex>:<key hex>", a random salt and its PBKDF2 key (HmacSHA1, the PBKDF2 of API 24). */
object PasswordHash {
    @JvmStatic
    fun hash(password: String): String = encode(password, ByteArray(16).also { SecureRandom().nextBytes(it) })

    @JvmStatic
    fun matches(password: String, stored: String?): Boolean {
        // A null or colon-less value never matches, so an unset PIN or pattern fails the check.
        if (stored == null || ':' !in stored) return false
        val salt = stored.substringBefore(':').chunked(2).map { it.toInt(16).toByte() }.toByteArray()
        // The whole salt:key string is rebuilt and compared in constant time, so the salt half
        // must survive the hex round trip exactly.
        return MessageDigest.isEqual(encode(password, salt).toByteArray(), stored.toByteArray())
    }

    private fun encode(password: String, salt: ByteArray): String {
        // The check uses 10,000 iterations and a 256-bit key; changing either makes every stored
        // hash stop matching.
        val spec = PBEKeySpec(password.toCharArray(), salt, 10000, 256)
        return hex(salt) + ":" + hex(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).encoded)
    }

    private fun hex(bytes: ByteArray) = bytes.joinToString("") { "%02x".format(it) }
}
