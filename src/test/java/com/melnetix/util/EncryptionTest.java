/*
 * Checks Encryption and Decryption round trips. Main prints the input, its cipher and the
 * decrypted text. A string mixing digits, zero and symbols must decrypt back unchanged.
 */
package com.melnetix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.melnetix.Stdout;
import org.junit.Test;

public class EncryptionTest {

    @Test
    public void mainPrintsTextCipherAndTextAgain() throws Exception {
        String[] lines = Stdout.lines(Encryption::main, "Hello World");
        // Exactly three lines are expected, so main prints nothing else.
        assertEquals(3, lines.length);
        assertEquals("Hello World", lines[0]);
        assertNotEquals("Hello World", lines[1]);
        assertEquals("Hello World", lines[2]);
    }

    @Test
    public void roundTripsDigitsZeroAndPreEncodedSpecials() {
        String text = "Pass 0 w0rd 2026 @ # $ _ - = { } | ~";
        String cipher = new Encryption().encryptStr(text);
        assertNotEquals(text, cipher);
        assertEquals(text, new Decryption().decryptStr(cipher));
    }
}
