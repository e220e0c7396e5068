/*
 * Holds a version string and its version_connect string, filled in by the constructor or the
 * setters; nothing here parses, compares or checks either value, and both may be null.
 */
package com.zaldalix.modle;

public class NewVersion {
	private String version;
	private String version_connect;

	public NewVersion(String version, String version_connect) {
		super();
		this.version = version;
		this.version_connect = version_connect;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getVersion_connect() {
		return version_connect;
	}

	public void setVersion_connect(String version_connect) {
		this.version_connect = version_connect;
	}

}
