/*
 * Holds two JVM-wide mutable static fields: a boolean flag that starts false and an Object that
 * starts null.
 */
package com.melnetix.common;

public class InfoUtil{
	
	public static boolean isWebstart = false;
	
	public static Object jm=null;
}
