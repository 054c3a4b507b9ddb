/*
 * ORMLite-mapped user keyed by uId, whose UserInfo entity is stored as a JSON string in
 * userInfoStr. writeUserInfoStr serializes entity with Gson before saving, and parseUserInfoStr
 * rebuilds entity after loading.
 */
package com.ixsarex.idook.mode;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.ixsarex.idook.utils.LogUtil;

@DatabaseTable
public class User implements BaseModel {
	private static final long serialVersionUID = 6079788363862247150L;

	@DatabaseField(id = true)
	public String uId;

	/**
	 * Unmapped; UserManager copies it into uId when uId is empty.
	 */
	public String _id;

	@DatabaseField
	public String userInfoStr;

	
	public UserInfo entity;

	public DicMap parseDicMap(String str) {
		return new Gson().fromJson(str, DicMap.class);
	}

	public void parseUserInfoStr() {
		// A null or empty string leaves entity unchanged.
		if (!TextUtils.isEmpty(userInfoStr)) {
			entity = new Gson().fromJson(userInfoStr, UserInfo.class);
		}
	}

	public void writeUserInfoStr() {
		LogUtil.d("--login fragment execute writeUserInfoStr==");
		if(entity != null) {
			userInfoStr = new Gson().toJson(entity);
			LogUtil.d("--login fragment==" + userInfoStr);
		}
	}

}
