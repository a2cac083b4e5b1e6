/*
 * Decrypts Base64-encoded AES/CBC/PKCS5Padding data with a 16-character key and a fixed 16-byte
 * IV. Every failure, from a wrong key length to a bad decode or a padding error, is logged and
 * returned as null instead of thrown.
 */
package app.backup

import android.util.Base64
import app.helper.logDebug
import java.nio.charset.Charset
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class AesUtil {
    private val TAG = "EncodeUtil"
    fun decrypt(data: String?, sKey: String): ByteArray? {
        try {
            //判断key是否为16位
            if (sKey.length != 16) {
                logDebug("Key长度不是16位", TAG)
                return null
            }
            // The length check above counts characters, and ASCII encoding maps each character to
            // one byte, so the key is 16 bytes and selects AES-128.
            val raw = sKey.toByteArray(charset("ASCII"))
            val skeySpec = SecretKeySpec(raw, "AES")
            val ips = "1234567890123456"
            val cipher =
                Cipher.getInstance("AES/CBC/PKCS5Padding") //"算法/模式/补码方式"
            cipher.init(
                Cipher.DECRYPT_MODE,
                skeySpec,
                IvParameterSpec(ips.toByteArray())
            )
            // Input that is not valid Base64 throws here and is caught by the outer handler, which
            // also returns null.
            val encrypted1: ByteArray = Base64.decode(data, Base64.DEFAULT)
            // A wrong key or corrupted ciphertext usually fails the padding check in doFinal and
            // ends up in this inner handler.
            try {
                return cipher.doFinal(encrypted1)
            } catch (e: Exception) {
                logDebug("解密失败：" + e.message, TAG)
                return null
            }
        } catch (ex: Exception) {
            logDebug("解密失败：" + ex.message, TAG)
            return null
        }
    }

}
