/*
 * Handles a failed game-service initialization by status code. 907135003 calls initGameService
 * again, 7401 exits the game, 7002 shows a network-error alert, and any other code shows a dialog
 * with exit and retry buttons. Exceptions that are not ApiException are only logged.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;

import cn.norrovia.base.Log2;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.utils.ULTool;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hms.common.ApiException;

class InitFailureListener implements OnFailureListener {
    final HuaweiPaySdk huaweiPaySdk;
    final Activity activity;

    InitFailureListener(HuaweiPaySdk huaweiPaySdk, Activity activity) {
        this.huaweiPaySdk = huaweiPaySdk;
        this.activity = activity;
    }

    @Override
    public void onFailure(Exception e) {
        Log2.info("ULHuaweiSdk", "initTask:onFailure:" + e.getMessage());
        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            int statusCode = apiException.getStatusCode();
            switch (statusCode) {
                case 907135003:
                    // Each such failure starts a new init attempt at once, and no attempt count is
                    // kept.
                    huaweiPaySdk.initGameService(activity);
                    break;
                case 7401:
                    NorroViaManager.exitGame();
                    break;
                case 7002:
                    ULTool.showAlertDialog(activity, "提示", "网络异常", "确定", new NetworkErrorListener(this));
                    break;
                default:
                    ULTool.showChoiceDialog(activity,
                            "提示",
                            "华为游戏服务初始化失败,是否重试？",
                            "退出",
                            "是",
                            new ExitListener(this),
                            new RetryListener(this));
            }
        }
    }
}
