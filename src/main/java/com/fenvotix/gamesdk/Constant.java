package com.fenvotix.gamesdk;

/**
 * Both values are passed to initSdk in GameSdkActivity.
 */
public class Constant {
	
	/**
	 * 是否开启调试模式 true:调试模式， 控制台输出log 语句， 输出回调错误码信息  false 屏蔽log 输出
	 */
	public static final boolean isDebug = false;
	
	/**
	 * 游戏信息**从平台申请获取**
	 */
	public static final String appID = "YOUR_APP_ID";// 游戏ID
	public static final String appKEY = "YOUR_APP_KEY";// 游戏的密钥
	
}
