// Stand-in for the in-app billing helper's com.galvanor.purchase.android.IabResult (a billing
// service is not rebuilt; see IabHelper): a response code and its message.
package com.galvanor.purchase.android;

public class IabResult {
	private final int mResponse;
	private final String mMessage;

	IabResult(int response, String message) {
		mResponse = response;
		// Kept as given; the real IabResult appends the response's description.
		mMessage = message;
	}

	public int getResponse() {
		return mResponse;
	}

	public String getMessage() {
		return mMessage;
	}

	public boolean isSuccess() {
		return mResponse == IabHelper.RESPONSE_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult: " + mMessage + " (response " + mResponse + ")";
	}
}
