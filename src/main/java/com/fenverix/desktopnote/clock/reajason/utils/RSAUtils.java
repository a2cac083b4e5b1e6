/*
 * Supplies the RSA half of the key exchange. getRSAKey creates a new key pair on each call and
 * returns the public key as Base64 text together with the private key object. rsaPrivateDecrypt
 * later uses that same private key to open the server's Base64 reply. The two calls must share one
 * RSAKeyPair, since a key from another call cannot decrypt the reply.
 */
package com.fenverix.desktopnote.clock.reajason.utils;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RSAUtils {

    /**
     * 生成 RSA 密钥对，并返回公钥字符串和私钥对象
     *
     * 公钥发送到 https://app.17wanxiao.com/campus/cam_iface46/exchangeSecretkey.action ，
     * 返回的数据用私钥解密后得到 session 和 key
     *
     * @return 私钥对象和公钥字符串
     */
    public static RSAKeyPair getRSAKey() {
        KeyPair keyPair = null;
        try {
            // 创建一个算法为 RSA 的 KeyPairGenerator 对象
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            // 生成密钥
            keyPair = generator.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // 返回密钥
        return new RSAKeyPair(Base64.encodeToString(keyPair.getPublic().getEncoded(),Base64.DEFAULT), keyPair.getPrivate());
    }

    /**
     * 私钥解密
     *
     * @param data  待解密的字符串
     * @param key   私钥
     * @return  解密后的字符串
     */
    public static String rsaPrivateDecrypt(String data, PrivateKey key) throws NoSuchPaddingException, NoSuchAlgorithmException, IllegalBlockSizeException, BadPaddingException, InvalidKeyException {

        // PKCS#1 v1.5 padding with a single block: the decoded data must fit one block of the
        // key's size, or doFinal throws IllegalBlockSizeException.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");

        // 需要传入秘钥和解密模式
        cipher.init(Cipher.DECRYPT_MODE, key);
        // DEFAULT decoding accepts line breaks in the input, so wrapped Base64 from the server
        // decodes correctly.
        byte[] encryptedData = Base64.decode(data,Base64.DEFAULT);

        byte[] decryptedBytes = cipher.doFinal(encryptedData);
        // 创建并返回解密结果
        return new String(decryptedBytes);
    }


    /**
     * RSA 密钥对对象,可以直接获取生成的私钥对象或者公钥字符串
     */
    public static class RSAKeyPair{
        /**
         * Base64 text rather than a key object, ready to put straight into a JSON request.
         */
        private String publicKey;
        private PrivateKey privateKey;

        public RSAKeyPair(String publicKey, PrivateKey privateKey) {
            this.publicKey = publicKey;
            this.privateKey = privateKey;
        }

        public String getPublicKey() {
            return publicKey;
        }

        public PrivateKey getPrivateKey() {
            return privateKey;
        }
    }
}
