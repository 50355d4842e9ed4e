/*
 * Identity MsgCipher: encrypt and decrypt both return their argument unchanged, null included.
 */
package com.melnetix.tongejb.util.encrypt;

public class PlainMsgCipher implements MsgCipher {
    PlainMsgCipher() {
        
    }
    
    public String encrypt(String plainMsg) {
        return plainMsg;
    }

    public String decrypt(String encryptedMsg) {
        return encryptedMsg;
    }
}
