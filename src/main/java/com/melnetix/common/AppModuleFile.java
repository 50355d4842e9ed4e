/*
 * A File on the given pathname that also carries a second path string, returned unchanged by
 * getRealPath.
 */
package com.melnetix.common;

import java.io.File;

public class AppModuleFile extends File {
	
	private String realPath;

	public AppModuleFile(String pathname,String realPath) {
		super(pathname);
		this.realPath = realPath;
	}
	
	public String getRealPath() {
		return realPath;
	}

}
