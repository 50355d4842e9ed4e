/*
 * Reads the Melnetix-App-Version main attribute from an application's manifest and checks its
 * format. readVersion picks the source by the kind of path. A jar file is read with JarFile. A
 * directory goes through getManifest, which opens META-INF/MANIFEST.MF beneath it via getEntry and
 * closes the stream after parsing. A path that is neither yields null.
 */
package com.melnetix.common;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.regex.Pattern;

public class MelnetixVersionHandler {
	public static String readVersion(String path) {
		String version = null;
		File file = new File(path);
		if (file.isFile()) {
			JarFile jarFile = null;
			try {
				// Any failure here, including a jar with no manifest, is swallowed and leaves
				// version null.
				jarFile = new JarFile(path);
				Attributes attr = jarFile.getManifest().getMainAttributes();
				version = attr.getValue("Melnetix-App-Version");
			} catch (Exception e) {
			} finally {
				try {
					// The catch below also absorbs the case where the JarFile constructor failed
					// and jarFile is still null.
					jarFile.close();
				} catch (Exception e) {
				}
			}
		}
		if (file.isDirectory()) {
			Manifest m = null;
			try {
				m = getManifest(path);
				if (m != null) {
					Attributes atts = m.getMainAttributes();
					version = atts.getValue("Melnetix-App-Version");
				}
			} catch (IOException e) {
			}
		}
		if (version != null) {
			// The value must be exactly three characters with a digit first and last, so "1.0"
			// passes and "1.10" throws. A null version skips this check.
			if (!Pattern.matches("[0-9].[0-9]", version)) {
				throw new RuntimeException("Melnetix-App-Version 's version is not right!"
				        + ",need to modify [0-9].[0-9]");
			}
		}
		return version;
	}

	private static Manifest getManifest(String filePath) throws IOException {
		InputStream is = null;
		try {
			is = getEntry(filePath, "META-INF/MANIFEST.MF");
			if (is == null) {
				return null;
			}
			Manifest m = new Manifest(is);
			return m;
		} finally {
			if (is != null) {
				is.close();
			}
		}
	}

	private static InputStream getEntry(String filePath, String name) throws IOException {
		// Converts the entry path to the platform separator, so on Windows it becomes
		// META-INF\MANIFEST.MF.
		name = name.replace('/', File.separatorChar);
		File input = new File(filePath, name);
		if (input.exists() && !input.isDirectory()) {
			FileInputStream fis = new FileInputStream(input);
			try {
				BufferedInputStream bis = new BufferedInputStream(fis);
				// The caller owns this stream and must close it; getManifest does so in its
				// finally block.
				return bis;
			} catch (Throwable tx) {
				if (fis != null) {
					try {
						fis.close();
					} catch (Throwable thr) {
						IOException ioe =
						        new IOException(
						                "Error closing FileInputStream after error opening BufferedInputStream for entry "
						                        + name);
						ioe.initCause(thr);
						throw ioe;
					}

				}
				IOException ioe = new IOException("Error opening BufferedInputStream for entry " + name);
				ioe.initCause(tx);
				throw ioe;

			}
		}
		return null;
	}
}
