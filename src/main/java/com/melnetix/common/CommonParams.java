/*
 * Holds a single JVM-wide mutable flag, isStarting, which starts as false.
 */
package com.melnetix.common;

public class CommonParams {

    public static boolean isStarting = false;

}
