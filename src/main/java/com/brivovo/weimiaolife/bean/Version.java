/*
 * Serializable record of an offered client version: the version name, its description, where to
 * get the package, a flag and the channel it belongs to. Values are kept as given, and comparing
 * them with the installed version is left to the caller. Since version is a string, "1.10" and
 * "1.9" do not compare numerically.
 */
package com.brivovo.weimiaolife.bean;

import java.io.Serializable;

/**
 * The newest client version the server offers.
 */
public class Version implements Serializable {
	private static final long serialVersionUID = 1L;
	private String version;
	private String versiondesc;
	private String apkAddress;
	/**
	 * Plain int; its values are not interpreted here.
	 */
	private int apkFlag;
	private String channelcode;
	private int channelid;
	private String channelname;
	private long createtime;
	private String createtimeStr;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getVersiondesc() {
		return versiondesc;
	}

	public void setVersiondesc(String versiondesc) {
		this.versiondesc = versiondesc;
	}

	public String getApkAddress() {
		return apkAddress;
	}

	public void setApkAddress(String apkAddress) {
		this.apkAddress = apkAddress;
	}

	public int getApkFlag() {
		return apkFlag;
	}

	public void setApkFlag(int apkFlag) {
		this.apkFlag = apkFlag;
	}

	public String getChannelcode() {
		return channelcode;
	}

	public void setChannelcode(String channelcode) {
		this.channelcode = channelcode;
	}

	public int getChannelid() {
		return channelid;
	}

	public void setChannelid(int channelid) {
		this.channelid = channelid;
	}

	public String getChannelname() {
		return channelname;
	}

	public void setChannelname(String channelname) {
		this.channelname = channelname;
	}

	public long getCreatetime() {
		return createtime;
	}

	public void setCreatetime(long createtime) {
		this.createtime = createtime;
	}

	public String getCreatetimeStr() {
		return createtimeStr;
	}

	public void setCreatetimeStr(String createtimeStr) {
		this.createtimeStr = createtimeStr;
	}

}
