/*
 * Backs up the server's bin, conf and logs/audit-log directories as zip files, driven by a
 * properties file under the melnetix.home directory. The single eager instance loads that file
 * and, when enabled is true, starts a BackService. Its daemon thread wakes once a minute and zips
 * once per matching hour. setProperties merges new values, saves them and restarts the service, so
 * every change replaces the running task.
 */
package com.melnetix.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

public class ServerBak {


    /**
     * Keys read from the properties file.
     */
    public final static String enabled = "enabled"; // true | false
    public final static String bakHour = "bakHour"; // 0-23
    public final static String bakToDir = "bakToDir"; // bakDir

    private final static String twRoot = System.getProperty("melnetix.home");
    /**
     * twRoot is declared first, so it is already set when this constructor runs during class
     * initialization.
     */
    private static ServerBak instance = new ServerBak();


    public static ServerBak getInstance() {
        return instance;
    }

    private Properties properties;
    private String confFile;

    private ServerBak() {
        // init must fill properties before restartBakService reads them.
        init();
        restartBakService();
    }

    public Map getProperties() {
        // A copy, so callers' changes don't reach the live settings.
        return new HashMap(properties);
    }

    public void setProperties(Map newProperties) throws Exception {
        // Merged, not replaced: keys missing from newProperties keep their old values.
        properties.putAll(newProperties);
        String dirVal = properties.getProperty(bakToDir);

        // A directory under the root is stored with a placeholder so start() can expand it against
        // the current root: root /opt/app with dir /opt/app/bak is stored as ${melnetix.root}/bak.
        if(dirVal != null && dirVal.startsWith(twRoot)) {
            dirVal = "${melnetix.root}" + dirVal.substring(twRoot.length());
            properties.setProperty(bakToDir, dirVal);
        }

        // save to file.
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(confFile);
            properties.store(fos, null);
        } finally {
            if(fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }

        restartBakService(); // restart.
    }

    private void init() {
        FileInputStream fis = null;
        try {
            properties = new Properties();
            // If the file can't be read the error is printed and properties stays empty, so
            // enabled reads false and no backup starts.
            confFile = twRoot + File.separator + "conf" + File.separator + "security" + File.separator + "ServerBakConf.properties";
            fis = new FileInputStream(confFile);
            properties.load(fis);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(fis != null) {
                try {
                    fis.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private synchronized void restartBakService() {
        // The old task is only flagged closed; its thread ends after its current sleep, up to a
        // minute later.
        if(backService != null) {
            backService.stop();
            backService = null;
        }
        // parseBoolean is true only for "true" in any case; a missing key means disabled.
        boolean enabled = Boolean.parseBoolean(properties.getProperty(ServerBak.enabled));
        if(!enabled) {
            return;
        }

        backService = new BackService();
        backService.start();
    }

    private volatile BackService backService;


    private class BackService {
        /**
         * One task per BackService; start() refuses to create a second.
         */
        BakTask bakTask;

        class BakTask implements Runnable {
            final DateFormat format = new SimpleDateFormat("yyyyMMddHH");
            final int hour;
            final String bakToDir;
            boolean closed = false;

            BakTask(int hour, String bakToDir) {
                this.hour = hour;
                this.bakToDir = bakToDir;
            }

            public void setClosed(boolean closed) {
                this.closed = closed;
            }

            /**
             * Stamp of the last backup, so the once-a-minute loop zips only once within the
             * matching hour.
             */
            String lastBakHour = "";
            @Override
            public void run() {
                while(!closed) {
                    try {
                        Calendar calendar = Calendar.getInstance();
                        int nowHour = calendar.get(Calendar.HOUR_OF_DAY);
                        if(nowHour == hour) { // do bak.

                            String targetBak = format.format(calendar.getTime());
                            if(targetBak.equals(lastBakHour)) {
                                // continue still runs the finally block, so the thread sleeps
                                // instead of spinning.
                                continue;
                            }
                            lastBakHour = targetBak;
                            doBak(targetBak);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            // Interrupts are swallowed; only closed ends the loop.
                            TimeUnit.MINUTES.sleep(1);
                        } catch (InterruptedException e) {
                        }
                    }
                }
            }

            public void doBak(String targetBakName) throws IOException {
                ZipUtil.ProcessFile src[] = new ZipUtil.ProcessFile[]{
                    new ZipUtil.ProcessFile(new File(twRoot, "bin"), false),
                    new ZipUtil.ProcessFile(new File(twRoot, "conf"), false),
                    new ZipUtil.ProcessFile(new File(new File(twRoot, "logs"), "audit-log"), false)
                };

                // Picks the first free name: <stamp>.zip, then <stamp>.2.zip, <stamp>.3.zip; ".1"
                // is skipped because i is already 1 when the first suffix is built.
                int i = 0;
                File bakFile;
                do {
                    String suffix = "";
                    if(i++ > 0) {
                        suffix = "." + i;
                    }
                    bakFile = new File(bakToDir, targetBakName + suffix + ".zip");
                } while(bakFile.exists());

                // A target inside one of the zipped directories makes this run print the path and
                // skip the backup.
                for (ZipUtil.ProcessFile file : src) {
                    if (bakFile.getAbsolutePath().startsWith(file.getFile().getAbsolutePath() + File.separator)) {
                        System.out.println(bakFile.getAbsolutePath());
                        // bakFile 位于 被压缩文件夹下
                        return;
                    }
                }
                ZipUtil.zipToFile(src, bakFile);
            }
        }


        void start() {
            if(bakTask != null) {
                throw new IllegalStateException("scheduled bak task exists.");
            }
            // If bakHour can't be parsed, hour stays 0 and the exception is only printed.
            int hour = 0;
            try {
                hour = Integer.parseInt(properties.getProperty(bakHour));
                if(hour < 0 || hour > 23) {
                    throw new IllegalArgumentException("illegal bak hour: " + hour);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            String dirVal = properties.getProperty(bakToDir);
            // Expands the placeholder written by setProperties back to the current root.
            dirVal = dirVal.replace("${melnetix.root}", twRoot);

            File bakTo = new File(dirVal);
            if(!bakTo.exists()) {
                bakTo.mkdirs();
            }
            bakTask = new BakTask(hour, bakTo.getPath());
            Thread thread = new Thread(bakTask, "tw-bak-thread");
            // A daemon thread does not keep the JVM running.
            thread.setDaemon(true);
            thread.start();
        }

        void stop() {
            if(bakTask == null) {
                return;
            }
            // Only flags the task; a restart builds a fresh BackService rather than reusing this
            // one.
            bakTask.setClosed(true);
            bakTask = null;
        }
    }

}
