/*
 * Dialog click handler that retries the player-info fetch by passing the failure listener's stored
 * activity and auth account back to fetchPlayerInfo on its huawei field.
 */
package cn.norrovia.module.sdk;

import android.content.DialogInterface;

class RetryDialogListener implements android.content.DialogInterface.OnClickListener {
	final LoginFailureListener loginFailureListener;

	RetryDialogListener(LoginFailureListener loginFailureListener) {
		this.loginFailureListener = loginFailureListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		loginFailureListener.huawei.fetchPlayerInfo(loginFailureListener.activity, loginFailureListener.authAccount);
	}
}
