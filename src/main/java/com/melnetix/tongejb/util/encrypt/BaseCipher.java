/*
 * Implements MsgCipher over a javax.crypto Cipher, whose transformation name comes from the
 * subclass constructor and whose key comes from getKey(). The public encrypt turns the text into
 * bytes, encrypts them and Base64-encodes the result, and decrypt reverses these steps. A fresh
 * Cipher is obtained and initialised on each call, so no cipher state carries between calls.
 * Checked crypto exceptions come out as RuntimeException.
 */
package com.melnetix.tongejb.util.encrypt;

import com.melnetix.util.ProviderUtil;

import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

import org.apache.commons.codec.binary.Base64;

abstract class BaseCipher implements MsgCipher {
    private final String alg;

    BaseCipher(String alg) {
        this.alg = alg;
    }
    
    /**
     * This method encrypts the msg bytes into
     * cipher bytes with the cipher algorithm.
     */
    
    private byte[] encrypt(byte[] msgBytes) throws Exception {
        Cipher cipher = getCipher();
        cipher.init(Cipher.ENCRYPT_MODE, getKey());
        return cipher.doFinal(msgBytes);
    }
    
    /**
     * This method decrypts the cipher bytes into the msg bytes
     * with the cipher algorithm.
     */

    private byte[] decrypt(byte[] encryptedMsgBytes) throws Exception {
        Cipher cipher = getCipher();
        cipher.init(Cipher.DECRYPT_MODE, getKey());
        return cipher.doFinal(encryptedMsgBytes);
    }
    
    /**
     * The name is compared ignoring case but passed on as given; SM4 comes from the provider that
     * ProviderUtil.getBCProvider() returns, and every other name comes from the default provider
     * lookup.
     */
    private javax.crypto.Cipher getCipher() throws NoSuchPaddingException, NoSuchAlgorithmException {
        if ("SM4".equalsIgnoreCase(alg)) {            
            return javax.crypto.Cipher.getInstance(alg, ProviderUtil.getBCProvider());
        } else {
            return javax.crypto.Cipher.getInstance(alg);
        }
    }

    @Override
    public String encrypt(String plainMsg) {
        try {
            // getBytes() here and new String() in decrypt use the platform default charset, so
            // text round-trips only when both sides share that default.
            byte[] bytes = plainMsg.getBytes();
            byte[] encrypt = this.encrypt(bytes);
            byte[] encodeBase64 = Base64.encodeBase64(encrypt);
            return new String(encodeBase64);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    
    @Override
    public String decrypt(String encryptedMsg) {
        try {
            byte[] bytes = encryptedMsg.getBytes();
            byte[] encodeBase64 = Base64.decodeBase64(bytes);
            byte[] decrypt = this.decrypt(encodeBase64);
            return new String(decrypt);
        } catch (Exception e) {
            throw new RuntimeException(e);
        } 
    }
    
    protected abstract Key getKey();

}
