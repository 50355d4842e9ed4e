/*
 * Single entry point for tagging and untagging encrypted strings. encrypt() runs the chosen
 * algorithm's MsgCipher and puts the algorithm tag in braces in front of the result, and decrypt()
 * reads that tag back to pick the matching MsgCipher. Tags map to Cipher constants, whose
 * MsgCipher classes are created by reflection and cached per thread through one shared static
 * instance. The default algorithm, SM4 at start, is static state that setDefaultCipher changes.
 */
package com.melnetix.tongejb.util.encrypt;

import java.util.HashMap;
import java.util.Map;

public class CipherFacade {
    private static CipherFacade instance = new CipherFacade();

    private static String cipherFlagBegin = "{";
    private static String cipherFlagEnd = "}";
    
    private static Cipher defaultCipher = Cipher.SM4;

    public static String getDefaultCipher() {
        return defaultCipher.getAlg();
    }
    
    /**
     * Takes a tag such as "3DES", not a constant name such as "DESede"; an unknown tag throws and
     * leaves the default unchanged.
     */
    public static void setDefaultCipher(String alg) {
        Cipher cipher = instance.getCipherByAlg(alg);
        if (cipher == null) {
            throw new IllegalArgumentException(alg);
        }

        defaultCipher = cipher;
    }
    
    public static String encrypt(String plainMsg) {
        return encrypt(plainMsg, defaultCipher);
    }
    
    /**
     * Rejects null or empty input; "abc" with SM4 returns "{SM4}" followed by the MsgCipher's
     * output.
     */
    public static String encrypt(String plainMsg, Cipher cipher) {
        if (plainMsg == null 
                || plainMsg.isEmpty()) {
            throw new IllegalArgumentException("null msg can't be encrypted, nor can empty msg be encrypted");
        }
        
        MsgCipher msgCipher = instance.fetchMsgCipher(cipher);
        String encrypt = msgCipher.encrypt(plainMsg);
        
        return cipherFlagBegin + cipher.getAlg() + cipherFlagEnd 
                + encrypt;
    }
    
    public static String decrypt(String encryptedMsg) {
        if (encryptedMsg == null 
                || encryptedMsg.isEmpty()) {
            throw new IllegalArgumentException("null msg can't be decrypted, nor can empty msg be decrypted");
        }
        
        Cipher cipher = instance.retrieveCipher(encryptedMsg);
        if (cipher == null) {
            throw new IllegalArgumentException("the msg can't be decrypted "
                    + "because the required cipher algorithm can't be found in the msg");
        }
        // Cuts through the first "}", so "{3DES}xyz" passes "xyz" to the cipher.
        int i = encryptedMsg.indexOf(cipherFlagEnd);
        encryptedMsg = encryptedMsg.substring(i + cipherFlagEnd.length());
        
        MsgCipher msgCipher = instance.fetchMsgCipher(cipher);
        return msgCipher.decrypt(encryptedMsg);
    }
    
    /**
     * True only for a "{tag}" prefix with a known tag: "{RSA}x" is true, while "{AES}x" and "x"
     * are false.
     */
    public static boolean isEncryptedByCipher(String msg) {
        if (msg == null) {
            return false;
        }
        
        return instance.retrieveCipher(msg) != null;
    }
    
    private Cipher retrieveCipher(String encryptedMsg) {
        if (encryptedMsg.startsWith(cipherFlagBegin)) {
            int i = encryptedMsg.indexOf(cipherFlagEnd);
            if (i < 0) {
                return null;
            }
            String alg = encryptedMsg.substring(cipherFlagBegin.length(), i);
            return getCipherByAlg(alg);
        } else {
            return null;
        }
    }

    /**
     * Exact, case-sensitive match on the tag, where the first constant in declaration order wins.
     */
    private Cipher getCipherByAlg(String alg) {
        for (Cipher cipher : Cipher.values()) {
            if (cipher.getAlg().equals(alg)) {
                return cipher;
            }
        }

        return null;
    }
    
    /**
     * One ThreadLocal per algorithm, so each thread builds its own MsgCipher once per algorithm
     * and reuses it after that.
     */
    private Map<Cipher, ThreadLocal<MsgCipher>> localCipherMap
        = new HashMap<Cipher, ThreadLocal<MsgCipher>>();
    
    private MsgCipher fetchMsgCipher(Cipher cipher) {
        // A null cipher falls back to SM4.
        if (cipher == null) {
            cipher = Cipher.SM4;
        }
        
        ThreadLocal<MsgCipher> localCipher = localCipherMap.get(cipher);
        if (localCipher == null) {
            localCipher = new ThreadLocal<MsgCipher>();
            localCipherMap.put(cipher, localCipher);
        }

        MsgCipher msgCipher = localCipher.get();
        if (msgCipher == null) {
            msgCipher = cipher.newMsgCipher();
            localCipher.set(msgCipher);
        }
        
        return msgCipher;
    }
    
    
    
    public static enum Cipher {
        SM4("SM4", "com.melnetix.tongejb.util.encrypt.SM4Cipher"),
        DESede("3DES", "com.melnetix.tongejb.util.encrypt.DESedeCipher"),
        
        // messages tagged "RSA" are handled by the 3DES cipher
        OldTW6("RSA", "com.melnetix.tongejb.util.encrypt.DESedeCipher"),
        Simple("Simple", "com.melnetix.tongejb.util.encrypt.SimpleCipher");
        
        private final String alg;
        private final String clazz;
        
        private Cipher(String alg, String clazz) {
            this.alg = alg;
            this.clazz = clazz;
        }
        
        public String getAlg() {
            return alg;
        }
        
        /**
         * Loads the named class and calls its no-argument constructor; any failure, such as an
         * unknown class, comes out as RuntimeException.
         */
        MsgCipher newMsgCipher() {
            try {
                MsgCipher msgCipher = (MsgCipher) Class.forName(clazz)
                        .newInstance();
                
                return msgCipher;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }
}
