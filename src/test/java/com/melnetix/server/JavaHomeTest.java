/*
 * Expects JavaHome.main to print, as its first line, a folder that contains bin/java.
 */
package com.melnetix.server;

import static org.junit.Assert.assertTrue;

import com.melnetix.Stdout;
import java.io.File;
import org.junit.Test;

public class JavaHomeTest {

    @Test
    public void mainPrintsAFolderHoldingBinJava() throws Exception {
        String[] lines = Stdout.lines(JavaHome::main);
        assertTrue(lines[0], new File(lines[0], "bin/java").isFile());
    }
}
