/*
 * Gives each thread its own slots for class loaders, a version string, flag strings and booleans,
 * session results and a JDBC connection hash code. Each slot is a static ThreadLocal, so a value
 * set on one thread is invisible to every other thread. On a thread that never set a slot, the
 * object getters return null. Values stay on a pooled thread until removed by clean or
 * cleanIncludingRetiredObj.
 */
package com.melnetix.common;

import java.util.List;

public class ThreadLocalKeeper {

	private static ThreadLocal<ClassLoader> classLoader_tl = new ThreadLocal<ClassLoader>();
	private static ThreadLocal<String> dep_version_tl = new ThreadLocal<String>();
	private static ThreadLocal<String> isAutoDeploy_tl = new ThreadLocal<>();
	private static ThreadLocal<String> isInitDeploy_tl = new ThreadLocal<>();
	private static ThreadLocal<ClassLoader> warClassLoader = new ThreadLocal<>();
	private static ThreadLocal<Boolean> jsfFirstTime = new ThreadLocal<>();
	private static ThreadLocal<Boolean> includingRetiredObj = new ThreadLocal<>();
	private static ThreadLocal<Boolean> isVersionUpdate = new ThreadLocal<>();
	private static ThreadLocal<List<SessionResult>> sessionResults = new ThreadLocal<>();
	private static ThreadLocal<SessionResult> writeBackResult = new ThreadLocal<>();

	private static ThreadLocal<Integer> jdbcConnHashcode = new ThreadLocal<>();

	public static int getJdbcConnHashcode() {
		// This unboxes the stored Integer, so calling it on a thread that never called
		// setJdbcConnHashcode throws NullPointerException.
		return jdbcConnHashcode.get();
	}

	public static void setJdbcConnHashcode(int hashcode) {
		jdbcConnHashcode.set(hashcode);
	}

	public static void addSessionResults(List<SessionResult> srs){
		// Replaces any earlier list on this thread instead of appending to it. The given list
		// itself is stored, so later changes to that list show up here.
		sessionResults.set(srs);
	}

	public static List<SessionResult> getSessionResults(){
		return sessionResults.get();
	}

	public static void addWriteBackResult(SessionResult wr){
		// This is a single slot, so a second call overwrites the first result.
		writeBackResult.set(wr);
	}

	public static SessionResult getWriteBackResult(){
		return writeBackResult.get();
	}

	public static void addClassLoader(ClassLoader cl){
		classLoader_tl.set(cl);
	}
	
	public static ClassLoader getClassLoader(){
		return classLoader_tl.get();
	}
	
	public static void addVersion(String version){
		dep_version_tl.set(version);
	}
	
	public static String getVersion(){
		return dep_version_tl.get();
	}
	
	public static String getAutoDeploy(){
		return isAutoDeploy_tl.get();
	}
	
	public static void addAutoDeploy(String isAutoDeploy){
		isAutoDeploy_tl.set(isAutoDeploy);
	}
	
	public static void addInitDeploy(String isInitDeploy){
		isInitDeploy_tl.set(isInitDeploy);
	}
	
	public static String getInitDeploy(){
		return isInitDeploy_tl.get();
	}

	public static void addWarClassLoader(ClassLoader cl){
		warClassLoader.set(cl);
	}
	
	public static ClassLoader getWarClassLoader(){
		return warClassLoader.get();
	}

	public static void addJsfFirstTime(Boolean isFirstTime){
		jsfFirstTime.set(isFirstTime);
	}

	public static Boolean getJsfFirstTime(){
		return jsfFirstTime.get();
	}

	public static void addIncludingRetiredObj(Boolean include){
		includingRetiredObj.set(include);
	}

	public static Boolean getIncludingRetiredObj(){
		return includingRetiredObj.get();
	}

	public static void setVersionUpdate(Boolean versionUpdate){
		isVersionUpdate.set(versionUpdate);
	}

	public static Boolean isVersionUpdate(){
		return isVersionUpdate.get();
	}

	/**
	 * Removes seven slots. sessionResults, writeBackResult and jdbcConnHashcode are left as set,
	 * and includingRetiredObj is cleared only by cleanIncludingRetiredObj.
	 */
	public static void clean(){
		classLoader_tl.remove();
		dep_version_tl.remove();
		isAutoDeploy_tl.remove();
		isInitDeploy_tl.remove();
		warClassLoader.remove();
		jsfFirstTime.remove();
		isVersionUpdate.remove();
	}

	public static void cleanIncludingRetiredObj(){
		includingRetiredObj.remove();
	}
}
