/*
 * Supplies the fixed DESede key and algorithm name to BaseCipher, which takes the name through its
 * constructor and the key through getKey.
 */
package com.melnetix.tongejb.util.encrypt;

import java.security.Key;

import javax.crypto.spec.SecretKeySpec;

public class DESedeCipher extends BaseCipher {
    private static final String alg = "DESede";

    private static final SecretKeySpec keySpec
        = new SecretKeySpec("melnetix-3des-key-24byte".getBytes(), "DESede");

    DESedeCipher() {
        super(alg);
    }

    @Override
    protected Key getKey() {
        return keySpec;
    }
}
