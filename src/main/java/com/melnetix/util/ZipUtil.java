/*
 * Extracts zip archives into a directory and writes files or whole directory trees into a new zip,
 * optionally routing each file's content through IOUtil.encryptFileByLine first. Unzipping checks
 * every entry's canonical path against the target directory before writing it. Zipping wraps each
 * input in a ProcessFile, whose flag decides per input whether content is encrypted, and zipFile
 * recurses through directories, writing entries to one shared ZipOutputStream.
 */
package com.melnetix.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipUtil {

    private static final String ZIP_SEPARATOR = "/";

    private ZipUtil(){

    }

    public static void unZipToDir(File srcFile, File unZipDir) throws IOException {
        ZipFile zip = null;
        try {
            zip = new ZipFile(srcFile, ZipFile.OPEN_READ);
            String basePath = unZipDir.getCanonicalPath();
            // Adding the separator makes the prefix test match whole path components, so a target
            // "/out" does not accept "/out2/x".
            String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            Enumeration e = zip.entries();
            while (e.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) e.nextElement();
                File targetFile = new File(unZipDir, entry.getName());
                // reject entries that would be written outside the target directory
                String targetPath = targetFile.getCanonicalPath();
                // An entry such as "../x" resolves outside the target and aborts the whole
                // extraction, leaving any entries already written in place.
                if (!targetPath.equals(basePath) && !targetPath.startsWith(basePrefix)) {
                    throw new IOException("Entry '" + entry.getName() + "' is outside of the target directory");
                }
                if (entry.isDirectory()) {
                    targetFile.mkdirs();
                    if (!targetFile.isDirectory()) {
                        throw new IOException("Directory '" + targetFile + "' could not be created");
                    }
                } else {
                    OutputStream out = IOUtil.openOutputStream(targetFile);
                    try {
                        IOUtil.copyStream(zip.getInputStream(entry), out);
                    } finally {
                        IOUtil.closeQuietly(out);
                    }
                }
            }
        } finally {
            IOUtil.closeQuietly(zip);
        }
    }

    public static void zipToFile(ProcessFile srcFile, File zipFile) throws IOException {
        zipToFile(new ProcessFile[]{srcFile}, zipFile);
    }

    /**
     * Each input's entries are rooted at its own file name, so two inputs with the same name
     * produce a duplicate entry, which ZipOutputStream rejects with a ZipException.
     */
    public static void zipToFile(ProcessFile[] processFiles, File zipFile) throws IOException {
        ZipOutputStream zos = null;
        try {
            zos =  new ZipOutputStream(IOUtil.openOutputStream(zipFile));
            for (ProcessFile processFile : processFiles) {
                zipFile(processFile.getFile(), zos, processFile.getFile().getName(), processFile.isEncrypt());
            }
        } finally {
            IOUtil.closeQuietly(zos);
        }
    }

    private static void zipFile(File srcFile, ZipOutputStream zos, String toZipName, boolean isEncrypt) throws IOException {
        if (srcFile.isDirectory()) {
            // A directory gets its own entry ending in "/" before its children, so empty
            // directories are kept; the encrypt flag passes down to every file beneath it.
            zos.putNextEntry(new ZipEntry(toZipName + ZIP_SEPARATOR));
            for (File file : srcFile.listFiles()) {
                zipFile(file, zos, toZipName + ZIP_SEPARATOR + file.getName(), isEncrypt);
            }
            return;
        }

        zos.putNextEntry(new ZipEntry(toZipName));

        InputStream in = null;
        // When the chosen stream is null, the entry stays in the archive with no content.
        if (isEncrypt) {
            in = IOUtil.encryptFileByLine(srcFile);
        } else {
            in = IOUtil.openInputStream(srcFile);
        }

        try {
            if (in != null) {
                IOUtil.copyStream(in, zos);
            }
        } finally {
            IOUtil.closeQuietly(in);
        }
    }

    /**
     * Pairs a file or directory with whether its content is encrypted while zipping; both fields
     * are mutable.
     */
    public static class ProcessFile {

        private File file;

        private boolean isEncrypt;

        public ProcessFile(File file, boolean isEncrypt) {
            this.file = file;
            this.isEncrypt = isEncrypt;
        }

        public File getFile() {
            return file;
        }

        public void setFile(File file) {
            this.file = file;
        }

        public boolean isEncrypt() {
            return isEncrypt;
        }

        public void setEncrypt(boolean encrypt) {
            isEncrypt = encrypt;
        }
    }
}
