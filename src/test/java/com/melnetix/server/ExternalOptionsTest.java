/*
 * Checks ExternalOptions on a vmoptions file written once per class under bin of a temporary
 * melnetix.home. The file has #jvm_options, #server_options, #debug and #java_home sections. One
 * test asks main for the "all", "debug_opt" and "java_home" outputs and expects the variables
 * replaced. The other edits a copy, writes it and reads it back.
 */
package com.melnetix.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melnetix.Stdout;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExternalOptionsTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static String home;
    private static File options;

    @BeforeClass
    public static void writeHome() throws Exception {
        home = tmp.getRoot().getPath();
        System.setProperty("melnetix.home", home);
        System.setProperty("melnetix.base", home + "/base");
        options = new File(tmp.newFolder("bin"), "external.vmoptions");
        Files.write(options.toPath(), Arrays.asList(
            "#jvm_options", "-Xmx512m -Djava.io.tmpdir=${TMPDIR}", "",
            "#server_options", "-Dhome=${TWNT_HOME} -Dbase=${TWNT_BASE}", "",
            "#debug", "-agentlib:jdwp=transport=dt_socket,server=y,suspend=n,address=\"$2\"", "",
            "#java_home", "/opt/jdk"));
    }

    @Test
    public void mainPrintsOptionsWithVariablesReplaced() throws Exception {
        String all = Stdout.lines(ExternalOptions::main, "all")[0];
        // Whitespace is collapsed so only the tokens count: TMPDIR becomes home/temp, TWNT_HOME
        // the melnetix.home path and TWNT_BASE the melnetix.base path.
        assertEquals("-Xmx512m -Djava.io.tmpdir=" + home + "/temp -Dhome=" + home + " -Dbase=" + home + "/base",
            all.trim().replaceAll("\\s+", " "));
        // The debug line's "$2" placeholder, quotes included, is expected to give way to the
        // debug.address property.
        System.setProperty("debug.address", "8787");
        assertEquals("-agentlib:jdwp=transport=dt_socket,server=y,suspend=n,address=8787",
            Stdout.lines(ExternalOptions::main, "debug_opt")[0]);
        assertEquals("/opt/jdk", Stdout.lines(ExternalOptions::main, "java_home")[0]);
    }

    @Test
    public void writeKeepsEverySectionAndTheNewValues() throws Exception {
        File copy = new File(tmp.getRoot(), "copy.vmoptions");
        // Works on a copy so the shared options file stays as written for the other test.
        Files.copy(options.toPath(), copy.toPath());
        ExternalOptions external = new ExternalOptions(copy.getPath());
        external.read();
        external.setJavaHome("/usr/lib/jvm/jdk8");
        external.setDebugOpt("-Xdebug");
        external.write();

        ExternalOptions reread = new ExternalOptions(copy.getPath());
        reread.read();
        assertEquals(external.getJvmOpts(), reread.getJvmOpts());
        assertEquals(external.getTwOpts(), reread.getTwOpts());
        // The reread sections still hold the ${...} placeholders, so write is expected to store
        // the raw text rather than the replaced values.
        assertTrue(reread.getJvmOpts().contains("-Djava.io.tmpdir=${TMPDIR}"));
        assertTrue(reread.getTwOpts().contains("-Dbase=${TWNT_BASE}"));
        assertEquals("/usr/lib/jvm/jdk8", reread.getJavaHome());
        assertEquals("-Xdebug", reread.getDeubugOps());
    }
}
