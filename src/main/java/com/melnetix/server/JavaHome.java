/*
 * Prints a JDK directory for the running JVM: the parent of java.home if that parent has a bin
 * folder, otherwise java.home itself if it has one, otherwise nothing.
 */
package com.melnetix.server;

import java.io.File;

/**
 * 探测JAVA_HOME
 */
public class JavaHome {

  /**
   * 探测jdk的路径, 并打印
   * 
   * @param args
   */
  public static void main(String[] args) {
    String javaHome = System.getProperty("java.home");
    if (javaHome == null)
      return;

    File currentDir = new File(javaHome);
    if (!currentDir.isDirectory())
      return;

    String detectedJdkDir = currentDir.getParent();
    if (new File(detectedJdkDir, "bin").isDirectory()) {
      System.out.println(detectedJdkDir);
    } else if (new File(currentDir, "bin").isDirectory()) {
      System.out.println(javaHome);
    }
  }

}
