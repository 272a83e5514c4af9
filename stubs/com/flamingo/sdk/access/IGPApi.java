// Stand-in for the payment and sign-in SDK, which no registry serves: only what this project calls.
package com.flamingo.sdk.access;

import android.content.Context;

public interface IGPApi {
	void setLogOpen(boolean open);

	void initSdk(Context context, String appId, String appKey, IGPSDKInitObsv obsv);

	void setSDKInnerEventObserver(IGPSDKInnerEventObserver observer);

	void login(Context context, IGPUserObsv obsv);

	void reLogin(Context context, IGPUserObsv obsv);

	void logout();

	String getLoginUin();

	String getLoginToken();

	String getAccountName();

	void buy(GPSDKGamePayment payment, IGPPayObsv obsv);

	void exit(IGPExitObsv obsv);

	void uploadPlayerInfo(GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv obsv);
}
