/*
 * Checks MelnetixVersionHandler.readVersion against a manifest built in code. The manifest sits
 * either inside a jar or in META-INF of an unpacked folder. A folder with no manifest must give
 * null, and a version such as 10.1 must be refused with a RuntimeException.
 */
package com.melnetix.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MelnetixVersionHandlerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Manifest-Version must be set, because Manifest.write skips every main attribute when it is
     * missing, and the custom version would be lost.
     */
    private static Manifest manifest(String version) {
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        manifest.getMainAttributes().putValue("Melnetix-App-Version", version);
        return manifest;
    }

    private File exploded(String version) throws Exception {
        File app = tmp.newFolder();
        File meta = new File(app, "META-INF");
        meta.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(meta, "MANIFEST.MF"))) {
            manifest(version).write(out);
        }
        return app;
    }

    @Test
    public void readsVersionFromJarAndExplodedFolder() throws Exception {
        File jar = tmp.newFile("app.jar");
        // Creating and closing a JarOutputStream with a manifest writes a jar whose only entry is
        // that manifest.
        new JarOutputStream(new FileOutputStream(jar), manifest("2.1")).close();
        assertEquals("2.1", MelnetixVersionHandler.readVersion(jar.getPath()));
        assertEquals("2.1", MelnetixVersionHandler.readVersion(exploded("2.1").getPath()));
        assertNull(MelnetixVersionHandler.readVersion(tmp.newFolder().getPath()));
    }

    @Test(expected = RuntimeException.class)
    public void refusesVersionNotLikeOneDotZero() throws Exception {
        MelnetixVersionHandler.readVersion(exploded("10.1").getPath());
    }
}
