/*
 * Dialog click handler that asks the object in the wrapped failure listener's huawei field to
 * handle an exit-confirm action, with no extra data.
 */
package cn.norrovia.module.sdk;

import android.content.DialogInterface;

import cn.norrovia.base.ULModuleBaseSdk;

class ExitDialogListener implements android.content.DialogInterface.OnClickListener {
	final LoginFailureListener loginFailureListener;

	ExitDialogListener(LoginFailureListener loginFailureListener) {
		this.loginFailureListener = loginFailureListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		loginFailureListener.huawei.handleExitAction(ULModuleBaseSdk.ExitAction.exitConfirm, null);
	}
}
