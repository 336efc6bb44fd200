package org.pridefen.capi.model;

import java.util.HashMap;

/**
 * One published version of the app (a Project_Data row): the APK name, version, upload date and
 * time, and the description per language name.
 */
public class VersionData {

	String apkName;
	String version;
	String uploadDate;
	String uploadTime;
	HashMap<String, String> description;

	public String getApkName() {
		return apkName;
	}

	public void setApkName(String apkName) {
		this.apkName = apkName;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getUploadDate() {
		return uploadDate;
	}

	public void setUploadDate(String uploadDate) {
		this.uploadDate = uploadDate;
	}

	public String getUploadTime() {
		return uploadTime;
	}

	public void setUploadTime(String uploadTime) {
		this.uploadTime = uploadTime;
	}

	public HashMap<String, String> getDescription() {
		return description;
	}

	public void setDescription(HashMap<String, String> description) {
		this.description = description;
	}
}
