/*
 * Encrypts a string with Triple DES in CBC mode with PKCS5 padding and returns the ciphertext as
 * Base64 text. The key and IV are the UTF-8 bytes of the given strings. Any failure inside the try
 * is printed and returns an empty string instead of throwing.
 */
package com.fenverix.desktopnote.clock;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DES3Utils {
    /*
     * DES3加密 三重密钥
     **/
    public static String encrypt(String src, String desKey, String desIV) {

        // This is built outside the try, so a null or empty key string throws to the caller. A key
        // of the wrong Triple DES length only fails later, in init, where it is caught.
        SecretKeySpec secretKeySpec = new SecretKeySpec(desKey.getBytes(StandardCharsets.UTF_8), "DESede");
// 加密向量
        IvParameterSpec paramSpec = new IvParameterSpec(desIV.getBytes(StandardCharsets.UTF_8));
        String result="";
        try {
// 获取加密算法实例：采用 3DES 加密算法,CBC 加密模式,填充方式为 PKCS5Padding 填充
            Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
// 初始化加密实例：设置模式为加密模式，并传入秘钥和向量
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, paramSpec);
// 调用加密方法得到加密结果
            byte[] encrypted = cipher.doFinal(src.getBytes(StandardCharsets.UTF_8));
// 对 byte 类型加密结果通过 base64 进行编码，生成字符串
            result = Base64.encodeToString(encrypted,Base64.DEFAULT);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // PKCS5 padding always yields at least one 8-byte block, so a real result is never empty.
        // An empty string here therefore means failure.
        return result;
    }

}
