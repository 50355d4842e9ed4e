/*
 * Static file and stream helpers: opening a file for writing after creating its parent
 * directories, opening one for reading, copying streams, closing without errors, and building an
 * in-memory stream of a file's lines, each passed through Encryption.encryptStr.
 */
package com.melnetix.util;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class IOUtil {

    private IOUtil() {
    }

    public static OutputStream openOutputStream(File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        return new FileOutputStream(file);
    }

    public static InputStream openInputStream(File file) throws IOException {
        if (!file.isFile()) {
            // A missing path or a directory gives null rather than an exception, so callers must
            // check the result.
            return null;
        }
        return new FileInputStream(file);
    }

    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        // Only n bytes are written because the last read may fill the buffer partly; neither
        // stream is closed here.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static InputStream encryptFileByLine(File file) throws IOException {
        Encryption encryption = new Encryption();
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips the line terminators, so each result ends in a single '\n' even
                // when the file used "\r\n"; the whole output is held in memory.
                sb.append(encryption.encryptStr(line)).append('\n');
            }
        } finally {
            closeQuietly(reader);
        }
        return new ByteArrayInputStream(sb.toString().getBytes("UTF-8"));
    }
}
