package cn.norrovia.module.sdk;

import android.content.DialogInterface;

import cn.norrovia.base.NorroViaManager;

/** The exit button of the game service init failure dialog. */
class ExitListener implements DialogInterface.OnClickListener {
    final InitFailureListener initFailureListener;

    ExitListener(InitFailureListener initFailureListener) {
        this.initFailureListener = initFailureListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any button press ends the game; the dialog is not dismissed first.
        NorroViaManager.exitGame();
    }
}
