/*
 * Native entry points that GameSdkActivity calls on the GL thread to pass init, login, logout and
 * pay results to the game.
 */
package com.fenvotix.gamesdk;

public class JniCallback {
	public native static void nativeLoginCallback(boolean isLoginSuccess, String uid, String sid);
	public native static void nativeLogoutSdkCallback(boolean isLogoutSuccess);
	public native static void nativeInitSdkCallback(boolean isInitSuccess);
	public native static void nativePayCallback(boolean isPaySuccess);
}
