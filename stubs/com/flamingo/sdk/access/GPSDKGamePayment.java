// Stand-in for the payment and sign-in SDK, which no registry serves: only what this project calls.
package com.flamingo.sdk.access;

import android.app.Activity;

public class GPSDKGamePayment {
	public String mItemName;
	public String mPaymentDes;
	public float mItemOrigPrice;
	public float mItemPrice;
	public int mItemCount;
	public Activity mCurrentActivity;
	public String mSerialNumber;
	public String mItemId;
	public String mReserved;
	public String mPlayerId;
	public String mServerId;
	public String mServerName;
	public String mPlayerNickName;
	public float mRate;
}
