/*
 * Checks DigestUtil's credential handlers. It covers the shape of the digest main prints, matching
 * of a mutated password, how splitPwd parses stored strings, and refusal of an unknown algorithm
 * name.
 */
package com.melnetix.encryption;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melnetix.Stdout;
import java.security.NoSuchAlgorithmException;
import org.junit.Test;

public class DigestUtilTest {

    @Test
    public void mainPrintsSaltedSha512DigestAndTrue() throws Exception {
        String[] lines = Stdout.lines(DigestUtil::main);
        // Expects 16 hex characters, the literal $5$, 128 hex characters and the algorithm name;
        // 128 hex characters is the 64-byte SHA-512 digest length.
        assertTrue(lines[0], lines[0].matches("[0-9a-f]{16}\\$5\\$[0-9a-f]{128}\\$SHA-512"));
        assertEquals("true", lines[1]);
    }

    @Test
    public void matchesOnlyTheRightPassword() throws Exception {
        CredentialHandler handler = DigestUtil.createCredentialHandler("SHA-256");
        String stored = handler.mutate("s3cret");
        assertTrue(handler.matches("s3cret", stored));
        assertFalse(handler.matches("wrong", stored));
    }

    @Test
    public void splitPwdParsesSaltedOldAndPlainForms() throws Exception {
        String stored = DigestUtil.createCredentialHandler("SHA-1").mutate("pwd");
        String[] salted = stored.split("\\$");
        // The third $-separated field of the mutated string is reused, so the test need not know
        // its value; only "8", "5" and the algorithm are fixed.
        assertArrayEquals(new String[]{"8", "5", salted[2], "SHA-1"}, DigestUtil.splitPwd(stored));
        assertArrayEquals(new String[]{"0", "1", "140e11e937bbaf4f", "SHA-1"}, DigestUtil.splitPwd("$1$140e11e937bbaf4f$SHA-1"));
        assertArrayEquals(new String[]{"0", "0", "plain", "NONE"}, DigestUtil.splitPwd("plain"));
    }

    @Test(expected = NoSuchAlgorithmException.class)
    public void unknownAlgorithmIsRefused() throws Exception {
        DigestUtil.createCredentialHandler("NO-SUCH-ALG");
    }
}
