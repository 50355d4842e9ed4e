/*
 * SM4 MsgCipher that gives BaseCipher the name "SM4" and one static key shared by every instance,
 * so output from any instance decrypts with any other.
 */
package com.melnetix.tongejb.util.encrypt;

import java.security.Key;

import javax.crypto.spec.SecretKeySpec;

public class SM4Cipher extends BaseCipher {
    private static final String alg = "SM4";
    
    private static final SecretKeySpec keySpec 
        = new SecretKeySpec(new byte[16], "SM4");
        
    
    SM4Cipher() {
        super(alg);
    }
    
    @Override
    protected Key getKey() {
        return keySpec;
    }
}
