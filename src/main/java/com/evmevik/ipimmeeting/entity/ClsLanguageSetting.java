/*
 * Holds one language setting string, which starts empty rather than null.
 */
package com.evmevik.ipimmeeting.entity;

public final class ClsLanguageSetting {
	private String LocalLanguage;
	public final String getLocalLanguage() {
		return this.LocalLanguage;
	}

	public final void setLocalLanguage(String localLanguage) {
		this.LocalLanguage = localLanguage;
	}

	public ClsLanguageSetting() {
		super();
		this.LocalLanguage = "";
	}
}
