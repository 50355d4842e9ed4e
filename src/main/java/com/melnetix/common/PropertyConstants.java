package com.melnetix.common;

/**
 * Interface fields are implicitly public static final; each value equals its own name.
 */
public interface PropertyConstants {
    //元素名称
    //https
    String enabledProtocols = "enabledProtocols";
    String enableRC4 = "enableRC4";
    String ciphers = "ciphers";
}
