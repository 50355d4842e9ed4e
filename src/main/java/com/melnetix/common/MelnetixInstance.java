/*
 * Holds one JVM-wide mutable String id, which is null until something assigns it.
 */
package com.melnetix.common;

public class MelnetixInstance {
    public static String id;
}
