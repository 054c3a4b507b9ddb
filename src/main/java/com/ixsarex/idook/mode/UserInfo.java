package com.ixsarex.idook.mode;

import com.j256.ormlite.table.DatabaseTable;

/**
 * Saved only as Gson JSON inside User.userInfoStr, so renaming a field drops that value from
 * logins already stored.
 */
@DatabaseTable
public class UserInfo implements BaseModel {
	private static final long serialVersionUID = 6079788363862247150L;

	/** 昵称 */
	public String nickname;
	/** 性别 */
	public int sex;
	/** 头像 */
	public String headimgurl;
	/** 微信Open ID */
	public String openid;
	/** 一个微信用户在微信开放平台中的号码 */
	public String unionid;
	/** 所在省 */
	public String province;
	/** 所在城市 */
	public String city;

	/** 姓名 */
	public String name;
	/** 手机号 */
	public String mobile;
	/** 邮箱 */
	public String email;
	
}
