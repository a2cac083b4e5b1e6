/*
 * Encrypts a string with Triple DES in CBC mode with PKCS5 padding under the TripleDES algorithm
 * name, and returns Base64 text. Key and IV are the UTF-8 bytes of the given strings. Failures
 * inside the try are printed and produce an empty string.
 */
package com.fenverix.desktopnote.clock.reajason.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DES3Utils {

    public static String encrypt(String src, String desKey, String desIV) {
        // Built outside the try, so a null or empty key throws to the caller, while a bad key
        // length is caught later during init.
        SecretKeySpec secretKeySpec = new SecretKeySpec(desKey.getBytes(StandardCharsets.UTF_8), "TripleDES");
        IvParameterSpec paramSpec = new IvParameterSpec(desIV.getBytes(StandardCharsets.UTF_8));
        String result="";
        try {
            Cipher cipher = Cipher.getInstance("TripleDES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, paramSpec);
            byte[] encrypted = cipher.doFinal(src.getBytes(StandardCharsets.UTF_8));
            result = Base64.encodeToString(encrypted,Base64.DEFAULT);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Never empty on success, because padding adds at least one block, so empty means failure.
        return result;
    }


}
