/*
 * Holds one address-book contact as plain mutable fields, each set on its own by a setter. The id
 * can be written but is never read back here, and the bitmap is a public field with no accessors.
 * The number and email getters turn an unset value into an empty string, so their callers need no
 * null check.
 */
package com.ixsarex.idook.utils;

import android.graphics.Bitmap;

/**
 * 通讯录中的一个联系人: 姓名、号码、邮箱及其类型
 */
public class Contact {
	private String id;
	private String name;
	private String number;
	private String numberType;
	private String email;
	private String emailType;
	public Bitmap bitmap;

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** Never null: "" when no number is set. */
	public String getNumber() {
		return number == null ? "" : number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getNumberType() {
		return numberType;
	}

	public void setNumberType(String numberType) {
		this.numberType = numberType;
	}

	/** Never null: "" when no email is set. */
	public String getEmail() {
		return email == null ? "" : email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getEmailType() {
		return emailType;
	}

	public void setEmailType(String emailType) {
		this.emailType = emailType;
	}
}
