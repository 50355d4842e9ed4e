/*
 * Checks CipherFacade's tagged encryption. Each cipher prefixes its output with a tag such as
 * {SM4}, {Simple} or {3DES}, and decrypt picks the cipher from that tag. The default cipher is
 * static state, so it is reset to SM4 after each test.
 */
package com.melnetix.tongejb.util.encrypt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Test;

public class CipherFacadeTest {

    @After
    public void resetDefault() {
        CipherFacade.setDefaultCipher("SM4");
    }

    /**
     * Encrypts a fixed password with the given cipher, checks the tag prefix, then decrypts
     * without naming a cipher.
     */
    private static void assertRoundTrip(CipherFacade.Cipher cipher, String tag) {
        String encrypted = CipherFacade.encrypt("pa55-word", cipher);
        assertTrue(encrypted, encrypted.startsWith(tag));
        assertEquals("pa55-word", CipherFacade.decrypt(encrypted));
    }

    @Test
    public void sm4AndSimpleRoundTrip() {
        assertRoundTrip(CipherFacade.Cipher.SM4, "{SM4}");
        assertRoundTrip(CipherFacade.Cipher.Simple, "{Simple}");
    }

    @Test
    public void tripleDesRoundTripsAndHandlesRsaTaggedMessages() {
        assertRoundTrip(CipherFacade.Cipher.DESede, "{3DES}");
        CipherFacade.setDefaultCipher("3DES");
        String encrypted = CipherFacade.encrypt("pa55-word");
        assertTrue(encrypted, encrypted.startsWith("{3DES}"));
        assertEquals("pa55-word", CipherFacade.decrypt(encrypted));
        // The 3DES body under an {RSA} tag is expected to decrypt to the same password.
        assertEquals("pa55-word", CipherFacade.decrypt("{RSA}" + encrypted.substring("{3DES}".length())));
    }

    @Test
    public void isEncryptedByCipherNeedsAKnownTag() {
        assertTrue(CipherFacade.isEncryptedByCipher("{SM4}abc"));
        assertFalse(CipherFacade.isEncryptedByCipher("{AES}abc"));
        // "{SM4abc" lacks the closing brace, so no known tag is recognised.
        assertFalse(CipherFacade.isEncryptedByCipher("{SM4abc"));
        assertFalse(CipherFacade.isEncryptedByCipher(null));
    }

    @Test
    public void refusesEmptyUntaggedAndUnknownCipher() {
        expectRefused(() -> CipherFacade.encrypt(""));
        expectRefused(() -> CipherFacade.decrypt(""));
        expectRefused(() -> CipherFacade.decrypt("plain text"));
        expectRefused(() -> CipherFacade.setDefaultCipher("AES"));
        // A refused setDefaultCipher("AES") must leave the default at SM4.
        assertEquals("SM4", CipherFacade.getDefaultCipher());
    }

    private static void expectRefused(Runnable call) {
        try {
            call.run();
            fail("expected IllegalArgumentException");
        } catch (IllegalArgumentException expected) {
        }
    }
}
