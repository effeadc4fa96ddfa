/*
 * Holds one list entry's display name, sort letters, domain and all-info string. All four are set
 * once by the constructor and have getters only, so nothing here changes them afterwards.
 */
package com.pelmevik.bosch.login.sortlistview;

public class SortModel {

	private String name;   //显示的数据
	private String sortLetters;  //显示数据拼音的首字母
	private String domain;
	private String allInfo;  //包含所有信息的字符串

	public SortModel(String name,String sortLetters,String domain,String allInfo) {
		this.name = name;
		this.sortLetters = sortLetters;
		this.domain=domain;
		this.allInfo=allInfo;
	}

	public String getName() {
		return name;
	}
	
	public String getSortLetters() {
		return sortLetters;
	}

	public String getDomain() {
		return domain;
	}

	public String getAllInfo() {
		return allInfo;
	}
}
