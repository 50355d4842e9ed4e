/*
 * Checks ServerBak against a temporary melnetix.home holding bin/start.sh,
 * logs/audit-log/audit.log and conf/security/ServerBakConf.properties. The config enables backup
 * for the current hour with a target under ${melnetix.root}. getInstance is then expected to
 * produce a zip named by date and hour, which the test polls for. setProperties must save a
 * home-based bakToDir back in ${melnetix.root} form.
 */
package com.melnetix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.zip.ZipFile;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ServerBakTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static String home;

    @BeforeClass
    public static void writeHome() throws Exception {
        home = tmp.getRoot().getPath();
        System.setProperty("melnetix.home", home);
        Files.write(new File(tmp.newFolder("bin"), "start.sh").toPath(), "run".getBytes());
        Files.write(new File(tmp.newFolder("logs", "audit-log"), "audit.log").toPath(), "login".getBytes());
        File security = tmp.newFolder("conf", "security");
        // bakHour is set to the current hour, so the backup falls due while the test runs.
        Files.write(new File(security, "ServerBakConf.properties").toPath(), Arrays.asList("enabled=true",
            "bakHour=" + Calendar.getInstance().get(Calendar.HOUR_OF_DAY), "bakToDir=${melnetix.root}/conf-backup"));
    }

    @Test
    public void enabledServiceBacksUpTheHomeInTheConfiguredHour() throws Exception {
        ServerBak.getInstance();
        // The expected zip name is the date and hour in yyyyMMddHH form, under conf-backup of the
        // home.
        File zip = new File(home, "conf-backup/" + new SimpleDateFormat("yyyyMMddHH").format(new Date()) + ".zip");
        Set<String> names = new HashSet<>();
        // Polls up to 100 times, 100 ms apart (about ten seconds), reopening the zip until the
        // audit entry shows; a missing or unreadable zip throws and the loop tries again.
        for (int i = 0; i < 100 && !names.contains("audit-log/audit.log"); i++) {
            Thread.sleep(100);
            try (ZipFile zipFile = new ZipFile(zip)) {
                zipFile.stream().forEach(e -> names.add(e.getName()));
            } catch (Exception notYet) {
            }
        }
        // The audit log is expected as audit-log/audit.log, not under logs, while bin and conf
        // keep their home-relative paths.
        assertTrue(names.toString(), names.containsAll(Arrays.asList(
            "bin/start.sh", "conf/security/ServerBakConf.properties", "audit-log/audit.log")));
    }

    @Test
    public void setPropertiesStoresBakToDirUnderTheHomeAsRootVariable() throws Exception {
        ServerBak.getInstance().setProperties(Collections.singletonMap(ServerBak.bakToDir, home + "/conf-backup"));
        Properties saved = new Properties();
        try (FileInputStream in = new FileInputStream(new File(home, "conf/security/ServerBakConf.properties"))) {
            saved.load(in);
        }
        assertEquals("${melnetix.root}/conf-backup", saved.getProperty(ServerBak.bakToDir));
        assertEquals("true", saved.getProperty(ServerBak.enabled));
    }
}
