package com.ixsarex.idook.base;

/**
 * 第三方登陆success回调接口
 */
public interface ThirdLoginCallBack {
	/**
	 * 成功回调
	 * @param type
	 */
	void onSuccess(String type);
	/**
	 * 返回error
	 * @param error
	 */
	void onFailed(String error);
	/**
	 * 是否取消登陆返回
	 * @param success
	 */
	void onAuthComplete(boolean success);
}
