// Stand-in for the payment and sign-in SDK, which no registry serves: only what this project calls.
package com.flamingo.sdk.access;

public class GPPayResult {
	public int mErrCode;
}
