package com.ixsarex.idook.base;

/**
 * 全局常量
 */
public class CONSTANT {

	/**
	 * 服务器地址: 由系统属性 idook.server 指定(启动器和测试把它指向本机的后端)
	 */
	public static String SERVER_URL = System.getProperty("idook.server", "http://127.0.0.1:8360");

	/** 用户无效(会话过期或用户不存在)时服务器返回的 err */
	public static final int ERR_USER_INVALID = 401;

	/** 语音上传的媒体类型 */
	public static final String MEDIA_TYPE_MP3 = "audio/mp3";
	/** 图片上传的媒体类型 */
	public static final String MEDIA_TYPE_IMAGE = "image/jpeg";

	/** 性别: 男(微信 1 男 2 女) */
	public static final int SEX_MALE = 1;

	/** 修改的字段类型: 字符串 */
	public static final int UPDATE_TYPE_STRING = 0;

	/** 列表加载方式 */
	public enum LoadType {
		load_first, load_more, load_refresh
	}
}
