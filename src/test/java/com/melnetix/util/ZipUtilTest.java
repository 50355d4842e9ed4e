/*
 * Checks ZipUtil round trips and the refusal of entries that point outside the target. A folder is
 * zipped as-is, and a config file flagged for encryption is zipped line by line through
 * Encryption. After unZipToDir the folder must match byte for byte, and each config line must
 * decrypt back with Decryption. An entry named ../x must make unZipToDir throw IOException without
 * creating anything outside the target.
 */
package com.melnetix.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Creates parent folders first, since nested paths like sub/b.txt do not exist yet.
     */
    private static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void zipsPlainFolderAndLineEncryptedFileThenUnzips() throws Exception {
        File data = new File(tmp.getRoot(), "data");
        write(new File(data, "a.txt"), "alpha\n");
        write(new File(data, "sub/b.txt"), "beta");
        File secret = new File(tmp.getRoot(), "secret.conf");
        List<String> lines = Arrays.asList("user=admin", "password=s3cret 0");
        Files.write(secret.toPath(), lines);

        File zip = new File(tmp.getRoot(), "out/bak.zip");
        // The second ProcessFile flag is true only for the secret file, which is the one expected
        // to come back encrypted line by line.
        ZipUtil.zipToFile(new ZipUtil.ProcessFile[]{
            new ZipUtil.ProcessFile(data, false), new ZipUtil.ProcessFile(secret, true)}, zip);
        File target = tmp.newFolder("target");
        // Entries are expected under the target by each zipped item's own name, as data/... and
        // secret.conf.
        ZipUtil.unZipToDir(zip, target);

        assertArrayEquals(Files.readAllBytes(new File(data, "a.txt").toPath()),
            Files.readAllBytes(new File(target, "data/a.txt").toPath()));
        assertArrayEquals(Files.readAllBytes(new File(data, "sub/b.txt").toPath()),
            Files.readAllBytes(new File(target, "data/sub/b.txt").toPath()));
        List<String> encrypted = Files.readAllLines(new File(target, "secret.conf").toPath());
        // Equal line counts show that each line is encrypted into exactly one line.
        assertEquals(lines.size(), encrypted.size());
        for (int i = 0; i < lines.size(); i++) {
            assertNotEquals(lines.get(i), encrypted.get(i));
            assertEquals(lines.get(i), new Decryption().decryptStr(encrypted.get(i)));
        }
    }

    @Test
    public void refusesEntryOutsideTargetFolder() throws Exception {
        File zip = new File(tmp.getRoot(), "evil.zip");
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip))) {
            zos.putNextEntry(new ZipEntry("../x"));
            zos.write(1);
        }
        File target = tmp.newFolder("target");
        try {
            ZipUtil.unZipToDir(zip, target);
            fail("expected IOException");
        } catch (IOException expected) {
        }
        // Looks in the temporary root, where ../x resolved from the target folder would have
        // landed.
        assertFalse(new File(tmp.getRoot(), "x").exists());
    }
}
