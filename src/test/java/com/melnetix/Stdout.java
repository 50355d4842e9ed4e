/*
 * Runs a main-style method with System.out sent to a UTF-8 buffer, and returns what it printed
 * split into lines, so tests can check console output.
 */
package com.melnetix;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class Stdout {

    public interface Main {
        void main(String[] args) throws Exception;
    }

    public static String[] lines(Main main, String... args) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream old = System.out;
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            main.main(args);
        } finally {
            // Restored in finally, so a main that throws cannot leave System.out pointing at the
            // buffer for later tests.
            System.setOut(old);
        }
        return out.toString("UTF-8").split("\\r?\\n");
    }
}
