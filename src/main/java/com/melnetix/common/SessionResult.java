/*
 * Serializable holder for a lookup name, a lookup version and an id, exposed through plain getters
 * and setters. ThreadLocalKeeper keeps both per-thread lists of these and single instances.
 */
package com.melnetix.common;

import java.io.Serializable;

public class SessionResult implements Serializable{

	/**
	 * <p>序列化ID号</p>
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * <p>名称</p>
	 */
	private String lookup_name;

	/**
	 * <p>版本</p>
	 */
	private String lookup_version;

	private String melnetixId;

	public String getLookup_name() {
		return lookup_name;
	}

	public void setLookup_name(String lookup_name) {
		this.lookup_name = lookup_name;
	}

	public String getLookup_version() {
		return lookup_version;
	}

	public void setLookup_version(String lookup_version) {
		this.lookup_version = lookup_version;
	}

	public String getMelnetixId() {
		return melnetixId;
	}

	public void setMelnetixId(String melnetixId) {
		this.melnetixId = melnetixId;
	}
}
