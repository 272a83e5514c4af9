// Stand-in for the payment and sign-in SDK, which no registry serves: it signs accounts in locally,
// never takes money (buy answers 4, cancelled, unless a test sets payCode) and keeps what it was
// handed for the tests to read.
package com.flamingo.sdk.access;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

public class StandInGPApi implements IGPApi {
	/** Set by a test's own call only: the next login's code, every purchase's code, the exit code. */
	public static int nextLoginCode = 0;
	public static int payCode = 4;
	public static int exitCode = 1;
	/** The last API handed out, and the last payment and player info it was given. */
	public static StandInGPApi latest;
	public static GPSDKGamePayment lastPayment;
	public static GPSDKPlayerInfo lastPlayerInfo;
	private static int accounts = 0;

	private IGPSDKInnerEventObserver observer;
	private String uin;
	private String token;

	StandInGPApi() {
		latest = this;
	}

	public void setLogOpen(boolean open) {
	}

	public void initSdk(Context context, String appId, String appKey, IGPSDKInitObsv obsv) {
		GPSDKInitResult result = new GPSDKInitResult();
		result.mInitErrCode = TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) ? 2 : 0;
		obsv.onInitFinish(result);
	}

	public void setSDKInnerEventObserver(IGPSDKInnerEventObserver observer) {
		this.observer = observer;
	}

	public void login(Context context, IGPUserObsv obsv) {
		GPUserResult result = new GPUserResult();
		result.mErrCode = nextLoginCode;
		nextLoginCode = 0;
		if (result.mErrCode == 0) {
			uin = String.valueOf(++accounts);
			token = UUID.randomUUID().toString();
		}
		obsv.onFinish(result);
	}

	public void reLogin(Context context, IGPUserObsv obsv) {
		login(context, obsv);
	}

	public void logout() {
		uin = token = null;
		observer.onSdkLogout();
	}

	public String getLoginUin() {
		return uin;
	}

	public String getLoginToken() {
		return token;
	}

	public String getAccountName() {
		return uin == null ? null : "player" + uin;
	}

	public void buy(GPSDKGamePayment payment, IGPPayObsv obsv) {
		lastPayment = payment;
		GPPayResult result = new GPPayResult();
		result.mErrCode = uin == null ? -1 : payCode;
		obsv.onPayFinish(result);
	}

	public void exit(IGPExitObsv obsv) {
		GPExitResult result = new GPExitResult();
		result.mResultCode = exitCode;
		obsv.onExitFinish(result);
	}

	public void uploadPlayerInfo(GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv obsv) {
		lastPlayerInfo = info;
		GPUploadPlayerInfoResult result = new GPUploadPlayerInfoResult();
		result.mResultCode = 0;
		obsv.onUploadFinish(result);
	}
}
