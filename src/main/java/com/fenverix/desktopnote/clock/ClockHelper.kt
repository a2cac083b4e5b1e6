/*
 * Signs in to a remote campus login endpoint through a key exchange followed by symmetric
 * encryption. When the object initialises, it creates an RSA key pair. `login` sends the Base64
 * public key through `ClockNetWork.exchange`, decrypts the reply with the private key and keeps
 * the returned session and a 24-character key. It then encrypts the password and a device
 * description with `DES3Utils`, signs the resulting body with a hex SHA-256 digest and posts it.
 * The four private fields are shared state, and `login` needs `genKeyPair` to have run first,
 * since otherwise `privateKey!!` throws.
 */
package com.fenverix.desktopnote.clock

import android.os.Build
import com.fenverix.common.util.SystemInfoHelper
import com.fenverix.common.util.logD
import java.nio.charset.StandardCharsets
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.PrivateKey
import java.security.SecureRandom
import java.security.interfaces.RSAPrivateKey
import java.security.interfaces.RSAPublicKey
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.delay
import com.fenverix.desktopnote.clock.reajason.utils.HttpUtils
import okhttp3.Headers
import okhttp3.internal.and
import org.json.JSONObject

object ClockHelper {

    const val TAG = "ClockHelper"

    private var publicKeyString = ""

    private var privateKey: PrivateKey? = null

    private var session = ""

    private var key = ""

    /**
     * Keys are only generated on API 26 and above, where `java.util.Base64` exists; below that
     * `privateKey` stays null and `login` fails at the `!!`.
     */
    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            genKeyPair()
        }
    }

    suspend fun login(
        phoneNum: String = "00000000000",
        pas: String = "YOUR_PASSWORD"
    ) {
        val publicKey = PublicKey(publicKeyString)
        val exchange = ClockNetWork.exchange(publicKey)
        val exchangeString = exchange.string()
        val privateKeyString = rsaPrivateDecrypt(exchangeString, privateKey!!)
        logD("privateKeyString received", "LoginHelper")
        // The decrypted text may carry bytes before the JSON, so it is split at the session marker
        // and the marker is put back; for example, "xx{"session":"a"}" splits into ["xx", ":"a"}"]
        // and is rebuilt as "{"session":"a"}". If the marker is missing, `json[1]` throws.
        val json = privateKeyString.split("{\"session\"")
        val temp = "{\"session\"${json[1]}"
        val jsonObject = JSONObject(temp)
        session = jsonObject.get("session").toString()
        // Only the first 24 characters are kept as the key for all later encryption; a shorter
        // value makes `substring` throw.
        key = jsonObject.get("key").toString().substring(0, 24)
        logD("session and key received", "ClockHelper")

        // Suspends half a second between the exchange and the login post without blocking the
        // thread.
        delay(500)

        val deviceId = SystemInfoHelper.getDeviceId()
        val pwdList = mutableListOf<String>()
        for (i in pas) {
            val deStr = DES3Utils.encrypt(i.toString(), key, "66666666")
            pwdList.add(deStr)
        }

        // Each password character is encrypted on its own, so "ab" becomes a list of two
        // ciphertexts that `JSONObject.put` stores as a JSON array.
        val passwordPasEncr = pas.map { it.toString() }
        val passwordEncr = passwordPasEncr.map {
            DES3Utils.encrypt(it, key, "66666666")
        }
        logD("pwdList=$passwordEncr", TAG)
        // The whole request object is encrypted with the exchanged key and the fixed IV, and only
        // the session travels beside it in plain form.
        val data = DES3Utils.encrypt(
            JSONObject().apply {
                put("appCode", "M002")
                put("deviceId", deviceId)
                put("netWork", "wifi")
                put("password", passwordEncr)
                put("qudao", "guanwang")
                put("requestMethod", "cam_iface46/loginnew.action")
                put("shebeixinghao", "raphael")
                put("systemType", "android")
                put("telephoneInfo", "11")
                put("telephoneModel", "Redmi K20 Pro Premium Edition")
                put("type", "1")
                put("userName", phoneNum)
                put("wanxiaoVersion", 10536101)
                put("yunyingshang", "07")
            }.toString(),
            key,
            "66666666"
        )
        val postBody = JSONObject().run {
            put("session", session)
            put("data", data)
            toString()
        }
        // The signature is the hex digest of this exact string, so the body must be posted
        // unchanged or it will no longer match the header.
        val sign = getSHA256StrJava(postBody)

        val header = Headers.Builder().add("campusSign", sign).build()
        val responseBody = HttpUtils.post(
            "https://app.17wanxiao.com/campus/cam_iface46/loginnew.action",
            header,
            postBody
        ).raw
        // The response is only logged: `login` returns nothing and keeps no result beyond
        // `session` and `key`.
        responseBody?.let { logD(it, TAG) }

    }


    /**
     * Replaces both keys, so calling it between an exchange and its decryption would leave the
     * reply unreadable.
     */
    fun genKeyPair() {
        // KeyPairGenerator类用于生成公钥和私钥对，基于RSA算法生成对象
        val generator = KeyPairGenerator.getInstance("RSA")
        // 初始化密钥对生成器，密钥大小为1024位
        generator.initialize(1024, SecureRandom())
        // 生成一个密钥对，保存在keyPair中
        val keyPair = generator.generateKeyPair()

        // 得到私钥
        privateKey = keyPair.private as RSAPrivateKey
        // 得到公钥
        val publicKey = keyPair.public as RSAPublicKey
        val base64Encoder = Base64.getEncoder()
        // 得到公钥字符串
        publicKeyString = base64Encoder.encodeToString(publicKey.encoded)
    }

    // 私钥解密

    /**
     * 使用私钥解密。
     *
     * @param str 要解密的数据。
     * @param privateKey 私钥。
     *
     * @return 解密后的数据。
     */
    fun rsaPrivateDecrypt(str: String, privateKey: PrivateKey): String {
        // 创建或获取RSA密码器
        val decrypt = Cipher.getInstance("RSA/ECB/PKCS1Padding")

        // 初始化密码器为解密模式
        decrypt.init(Cipher.DECRYPT_MODE, privateKey)

        // 将Base64数据解码后解密为字节数组
        val bytes = decrypt.doFinal(Base64.getDecoder().decode(str))

        // 将字节数组解码为UTF-8字符串并返回
        return String(bytes)
    }

    /**
     * 加密数据。
     *
     * @param str 待加密的数据。
     * @param key 密钥。
     * @param iv 初始化向量。
     * @return 加密后的数据，如果加密过程中发生异常，则返回空字符串。
     */
    fun encrypt(str: String, key: String, iv: String): String {
        // 将密钥字符串转换为字节数组
        val keyBytes = key.toByteArray(StandardCharsets.UTF_8)
        val keySpec = SecretKeySpec(keyBytes, "DES")
        val ivSpec = IvParameterSpec(iv.toByteArray(StandardCharsets.UTF_8))

        // DES/CBC needs an 8-byte IV, and a different length makes `init` throw; like any other
        // failure here, that returns "" after logging, so callers get an empty string instead of
        // an exception.
        return try {
            // 创建加密器
            val cipher = Cipher.getInstance("DES/CBC/PKCS5Padding")
            // 初始化加密器
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec)
            // 将str字符串转换为UTF-8字节数组
            val eb = str.toByteArray(StandardCharsets.UTF_8)
            // 调用cipher.doFinal(eb)方法加密数据
            val enb = cipher.doFinal(eb)
            // 将加密后的数据转换为Base64字符串
            String(Base64.getEncoder().encode(enb))
        } catch (e: Exception) {
            // 处理加密过程中的异常
            e.message?.let { logD(it, TAG) }
            ""
        }
    }

    /**
     * Same digest as `getSHA256StrJava`, built with `toHexStr`; returns "" only when SHA-256 is
     * unavailable.
     */
    fun sha256(str: String): String = try {
        val messageDigest = MessageDigest.getInstance("SHA-256")
        val bytes = str.toByteArray(StandardCharsets.UTF_8)
        val digest = messageDigest.digest(bytes)
        toHexStr(digest)
    } catch (e: NoSuchAlgorithmException) {
        e.printStackTrace()
        ""
    }

    /**
     * Each byte is masked to 0..255 and padded to two lowercase hex digits, so byte -1 gives "ff"
     * and 10 gives "0a"; the output is always twice the input length.
     */
    fun toHexStr(byteArray: ByteArray): String {
        val sb = StringBuilder()
        for (i in byteArray) {
            val tmp = Integer.toHexString(i.toInt() and 0xff)
            if (tmp.length == 1) {
                sb.append("0").append(tmp)
            } else {
                sb.append(tmp)
            }
        }
        return sb.toString()
    }

    /**
     * This is the digest `login` puts in the `campusSign` header; any exception leaves the result
     * as "".
     */
    fun getSHA256StrJava(str: String): String {
        var encodeStr = ""
        try {
            val messageDigest = MessageDigest.getInstance("SHA-256")
            messageDigest.update(str.toByteArray(charset("UTF-8")))
            val bytes = messageDigest.digest()
            encodeStr = byte2Hex(bytes)
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return encodeStr
    }

    private fun byte2Hex(bytes: ByteArray): String {
        val stringBuffer = StringBuffer()
        var temp: String?
        for (i in bytes.indices) {
            // `and` here is the okhttp Byte-and-Int extension, which turns a negative byte such as
            // -16 into 240, giving "f0".
            temp = Integer.toHexString(bytes[i] and 0xFF)
            if (temp.length == 1) {
                // 得到一位的进行补0操作
                stringBuffer.append("0")
            }
            stringBuffer.append(temp)
        }
        return stringBuffer.toString()
    }
}
