/*
 * Holds the server endpoint addresses. Each address is built from BASE_URL once, when the class is
 * first loaded, so setting the obbetec.server property after that changes none of them.
 */
package com.obbetec.http;

/**
 * 服务器接口地址。BASE_URL 取设置 obbetec.server，默认本机的后端服务（端口 8089），末尾不带 "/"。
 * 以 "?" 结尾的地址由调用方接着拼 "name=value" 参数。
 */
public class HttpUrlConfig {
	public static final String BASE_URL = System.getProperty("obbetec.server", "http://127.0.0.1:8089");
	/** 新版本安装包地址，检查版本时由 CheckversionController 设置 */
	public static String DOWNLOADAPKURL = "";

	// 用户
	public static final String LOGIN = BASE_URL + "/user/login.do?";
	public static final String REGISTER = BASE_URL + "/user/register.do?";
	/**
	 * The address already ends with the parameter name, so the caller appends only the mobile
	 * number.
	 */
	public static final String SENDVERCODE = BASE_URL + "/user/sendVerCode.do?mobile=";
	public static final String GETUSERINFO = BASE_URL + "/user/getUserInfo.do?";
	public static final String ChangeUsernameOrSex = BASE_URL + "/user/changeUserInfo.do?";
	public static final String CHANGEPASSWORD = BASE_URL + "/user/changePassword.do?";
	/**
	 * Unlike the addresses around it, this one has no trailing "?", so "name=value" appended
	 * directly would run into the path.
	 */
	public static final String UPLOADAVATAR = BASE_URL + "/user/uploadAvatar.do";
	public static final String SHARE = BASE_URL + "/user/share.do?";
	// 话题与评论
	public static final String TOPICLIST = BASE_URL + "/topic/list.do?";
	public static final String RECOMMENTTOPICLIST = BASE_URL + "/topic/recommend.do";
	public static final String UPLOADTOPIC = BASE_URL + "/topic/add.do?";
	public static final String GETCOMMENTLIST = BASE_URL + "/comment/list.do?";
	public static final String UPLOADCOMMENT = BASE_URL + "/comment/add.do?";
	// 应用信息与广告
	public static final String CHECKVERDSION = BASE_URL + "/app/version.do";
	public static final String ABOUTUS = BASE_URL + "/app/aboutUs.do";
	public static final String USERARGUE = BASE_URL + "/app/agreement.do";
	public static final String ADVERTINDEX = BASE_URL + "/advert/index.do";
	public static final String ADVERTTOPIC = BASE_URL + "/advert/topic.do";
	// 路况
	public static final String TRAFFICAROUND = BASE_URL + "/traffic/around.do?";
	public static final String ONNAVITRAFFICMSG = BASE_URL + "/traffic/onNavi.do?";
}
