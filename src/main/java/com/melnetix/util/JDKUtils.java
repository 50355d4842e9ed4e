/*
 * Returns the protocol names the default JSSE SSL server socket factory supports, minus the
 * SSLv2Hello handshake entry; if the socket cannot be created, the error is printed and an empty
 * set comes back.
 */
package com.melnetix.util;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;

public class JDKUtils {
  public static Set<String> getJDKSupportedProtocols(){
    Set<String> strings = new HashSet<>();
    try {
      SSLServerSocket sslServerSocket = (SSLServerSocket) SSLServerSocketFactory.getDefault().createServerSocket();
      for (String p : sslServerSocket.getSupportedProtocols()) {
        if(!p.equals("SSLv2Hello"))
          strings.add(p);
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    return strings;
  }
}
