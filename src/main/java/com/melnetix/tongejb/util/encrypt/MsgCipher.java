package com.melnetix.tongejb.util.encrypt;

/**
 * CipherFacade keeps one instance per algorithm and thread.
 */
public interface MsgCipher {
    /**
     * Encrypt the msg into string which is under common
     * character encode like ISO8859-1 or UTF-8.
     * 
     * @param msg
     * @return
     */
    String encrypt(String msg);
    
    /**
     * Parse the encrypted msg into string of clean text.
     * The encrypted msg is under common character encode 
     * like ISO8859-1 or UTF-8.
     * 
     * @param encryptedMsg
     * @return
     */
    String decrypt(String encryptedMsg);
}
