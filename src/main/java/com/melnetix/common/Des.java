/*
 * Encrypts a string with DES in ECB mode with PKCS5 padding under one fixed key, and returns the
 * ciphertext as uppercase hex.
 */
package com.melnetix.common;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Des {

    private static final byte[] KEY = "mLnTx#26".getBytes();

    private Des() {
    }

    public static String strEnc(String data) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "DES"));
            StringBuilder sb = new StringBuilder();
            for (byte b : cipher.doFinal(data.getBytes("UTF-8"))) {
                // Each byte becomes two hex digits, so a 3-byte input padded to one 8-byte block
                // gives 16 characters.
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
