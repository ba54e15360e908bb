/*
 * Connects the module framework to the HuaweiSdkHelper singleton for login, player info, payment,
 * update checks and the float window. onInitModule pushes config into HuaweiConfig, registers
 * event listeners, a pay callback and a login callback on the helper, then initializes the helper
 * and may auto-login. A successful login runs fetchPlayerInfo, which fills the static playerInfo,
 * sets the open id, dispatches eventOnUserLoginCallback and, for game-started logins, an RPC
 * result. Pay events reach openPay, which is gated by a request lock that each pay callback or a
 * 3-second timer releases. State lives in static fields shared by every instance.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import cn.norrovia.base.ULLog;
import cn.norrovia.base.ULModuleBase;
import cn.norrovia.base.ULModuleBaseSdk;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.listener.ActivityCallback;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.support.account.result.AuthAccount;

import framework.common.event.Event;
import framework.common.event.EventManager;
import framework.common.user.UserInfo;

public class ULHuawei extends ULModuleBaseSdk implements ActivityCallback {
	private static final String TAG = "ULHuawei";
	/**
	 * Overwritten in onInitModule: only a config value of exactly 1 keeps auto-login on.
	 */
	private static boolean autoLogin = true;
	/**
	 * Set only from eventOnUserLogin data, so an auto-login keeps the value from any earlier game
	 * request. When true, a successful login is also sent through the /c/userLoginResult RPC.
	 */
	private static boolean fromGame;
	/**
	 * Created on the first successful player fetch and refilled on later ones. While it is null,
	 * eventGetUserInfoMsg answers with code 0.
	 */
	private static UserInfo playerInfo;
	/**
	 * Payload of the last eventOnUserLogin; its userData is echoed back in the login result.
	 */
	private static JsonObject loginParams;
	private static JsonObject payInfo;
	private static boolean stopDispatch;
	/**
	 * False while a pay request holds the lock. acquireRequestLock clears it and releasePayLock
	 * sets it back.
	 */
	private static boolean requestAllowed = true; // 初始状态为允许
	/**
	 * Main-looper handler that carries the 3-second release timer. It is non-null only between
	 * acquireRequestLock and releasePayLock.
	 */
	private Handler handler = null;

	private void startLogin() {
		Activity activity = NorroViaManager.getActivity();
		cn.norrovia.module.sdk.HuaweiSdkHelper.getInstance().login(activity);
	}

	private void sendUserInfoResult(int code, String msg, String userData, String nickName, String gender,
			String avatarUrl) {
		JsonObject info = new JsonObject();
		info.set("code", code);
		info.set("msg", msg);
		info.set("userData", userData);
		if (code == 1) {
			JsonObject userInfo = new JsonObject();
			userInfo.set("nickName", nickName);
			userInfo.set("gender", gender);
			userInfo.set("avatarUrl", avatarUrl);
			info.set("userInfo", userInfo);
		}
		NorroViaManager.JsonRpcCall("/c/getUserInfoMsgResult", info);
	}

	/**
	 * Cancels the pending timer as well as reopening the gate, so a timer left from one request
	 * cannot reopen the gate during a later one. Nulling the handler lets the next acquire post a
	 * fresh timer.
	 */
	private void releasePayLock() {
		requestAllowed = true;
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		handler = null;
	}

	/**
	 * Each terminal pay outcome reports its PayResult and then frees the lock, so the next openPay
	 * can go ahead at once instead of waiting for the timer. getPayInfo resolves named pay info
	 * through the base class.
	 */
	private void registerPayCallback() {
		HuaweiPayCallback payCallback = new HuaweiPayCallback() {
			@Override
			public void onPaySuccess(JsonObject data, boolean isStopDispatch) {
				sendPayResult(PayResult.paySuccess, data, isStopDispatch);
				releasePayLock();
			}

			@Override
			public void onPaySuccessWithData(JsonObject orderInfo, String data, boolean isStopDispatch) {
				sendPayResultWithData(PayResult.paySuccess, orderInfo, data, isStopDispatch);
				releasePayLock();
			}

			@Override
			public void onPayFailed(JsonObject data, boolean isStopDispatch) {
				sendPayResult(PayResult.payFailed, data, isStopDispatch);
				releasePayLock();
			}

			@Override
			public void onPayCancel(JsonObject payInfo, boolean stopDispatch) {
				sendPayResult(PayResult.payCancel, payInfo, stopDispatch);
				releasePayLock();
			}

			@Override
			public JsonObject getPayInfo(String defaultPayInfoName) {
				return getPayInfoByName(defaultPayInfoName);
			}

			@Override
			public void onPayRequest(JsonValue payInfo) {

			}

			@Override
			public void onPayResponse(JsonValue data) {

			}

		};
		cn.norrovia.module.sdk.HuaweiSdkHelper.getInstance().setPayCallback(payCallback);
	}

	/**
	 * Both pay events route to openPay and stop propagation so no later listener handles the same
	 * request. The login event stores its payload before starting login, because fetchPlayerInfo
	 * reads it back on success.
	 */
	private void registerEventListeners() {
		EventManager.getInstance().addEventListener("eventShowChannelPay", -1, new Event.Listener() {
			@Override
			public void onEvent(Event event) {
				event.stopPropagation();
				openPay((JsonValue) event.data);
			}
		});
		EventManager.getInstance().addEventListener("eventOpenHuaweiPay", -1, new Event.Listener() {
			@Override
			public void onEvent(Event event) {
				event.stopPropagation();
				openPay((JsonValue) event.data);
			}
		});
		EventManager.getInstance().addEventListener("eventSetVersion", -1, new Event.Listener() {
			@Override
			public void onEvent(Event event) {
				Activity activity = NorroViaManager.getActivity();
				cn.norrovia.module.sdk.HuaweiSdkHelper.getInstance().checkUpdate(true, activity);
			}
		});
		EventManager.getInstance().addEventListener("eventOnUserLogin", -1, new Event.Listener() {
			@Override
			public void onEvent(Event event) {
				event.stopPropagation();
				loginParams = (JsonObject) event.data;
				fromGame = ULTool.getBoolean(loginParams, "fromGame", false);
				startLogin();
			}
		});
		// Answers from the cached playerInfo and never starts a login. Gender is sent as the
		// string of an int, which fetchPlayerInfo always sets to 0.
		EventManager.getInstance().addEventListener("eventGetUserInfoMsg", -1, new Event.Listener() {
			@Override
			public void onEvent(Event event) {
				event.stopPropagation();
				JsonValue data = (JsonValue) event.data;
				JsonObject json = ULTool.toJsonObject(data, null);
				String userData = ULTool.getString(json, "userData", "");
				JsonObject info = new JsonObject();
				info.set("userData", userData);
				if (playerInfo != null) {
					info.set("code", 1);
					info.set("msg", "华为用户授权成功");
					JsonObject userInfo = new JsonObject();
					userInfo.set("nickName", playerInfo.getNickName());
					userInfo.set("gender", String.valueOf(playerInfo.getGender()));
					userInfo.set("avatarUrl", playerInfo.getAvatarUrl());
					info.set("userInfo", userInfo);
				} else {
					info.set("code", 0);
					info.set("msg", "华为用户授权失败");
				}
				NorroViaManager.JsonRpcCall("/c/getUserInfoMsgResult", info);
			}
		});
	}

	/**
	 * Returns false and shows a toast while the gate is closed. Otherwise it closes the gate and
	 * schedules a release after 3000 ms. Example: a pay at 0 s closes the gate, and a second pay
	 * at 1 s is rejected. By 3 s the gate is open again even if no pay callback has arrived.
	 */
	private boolean acquireRequestLock() {
		if (!requestAllowed) {
			ULTool.showToast(NorroViaManager.getActivity(), "请求太频繁，请稍后再试");
			return requestAllowed;
		}
		requestAllowed = false;
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					releasePayLock();
				}
			}, 3000L);
		}
		return true;
	}

	/**
	 * Package-private so the retry dialog can call it again with the same activity and account.
	 * Failures go to a LoginFailureListener that keeps both for that retry.
	 */
	final void fetchPlayerInfo(final Activity activity, final AuthAccount authAccount) {
		cn.norrovia.module.sdk.HuaweiSdkHelper.getInstance().getPlayerInfo(new OnSuccessListener<Player>() {
			@Override
			public void onSuccess(Player player) {
				ULLog.info("ULHuawei", "getPlayerInfo:onSuccess:" + player.getDisplayName());
				ULLog.info("ULHuawei", "unionId:" + player.getUnionId());
				if (playerInfo == null) {
					playerInfo = new UserInfo();
				}
				playerInfo.setUnionId(player.getUnionId());
				playerInfo.setNickName(player.getDisplayName());
				playerInfo.setGender(0);
				// Avatar choice order: the high-resolution image, then the icon, then the auth
				// account's avatar.
				if (player.hasHiResImage()) {
					playerInfo.setAvatarUrl(player.getHiResImageUri().toString());
				} else if (player.hasIconImage()) {
					playerInfo.setAvatarUrl(player.getIconImageUri().toString());
				} else {
					playerInfo.setAvatarUrl(authAccount.getAvatarUriString());
				}
				ULLog.info("ULHuawei", playerInfo.toString());

				NorroViaManager.setOpenId(player.getUnionId());
				cn.norrovia.module.sdk.HuaweiSdkHelper.getInstance().showFloatWindow();
				ULModuleBase.reportLoginResult("succ");
				String userData = ULTool.getString(loginParams, "userData", "");
				JsonObject info = new JsonObject();
				info.set("userData", userData);
				info.set("code", 1);
				info.set("msg", "登录成功");
				JsonObject loginData = new JsonObject();
				loginData.set("mgid", ULTool.getConfigString("s_sdk_common_account_id", ""));
				loginData.set("channel", "huawei");
				loginData.set("openId", NorroViaManager.getOpenId());
				info.set("loginData", loginData);
				EventManager.getInstance().dispatchEvent("eventOnUserLoginCallback", info);
				if (fromGame) {
					NorroViaManager.JsonRpcCall("/c/userLoginResult", info);
				}
			}
		}, new LoginFailureListener(this, activity, authAccount));
	}

	/**
	 * On failure, when the base class reports that login is not required, it records "skip" and
	 * returns. Otherwise it shows a dialog whose first button retries the helper login and whose
	 * second records "fail" and exits the game.
	 */
	public void registerLoginCallback() {
		HuaweiSdkHelper.LoginListener loginListener = new HuaweiSdkHelper.LoginListener() {
			@Override
			public void onLoginSuccess(final AuthAccount authAccount) {
				ULLog.info("ULHuawei", "Login Success");
				fetchPlayerInfo(NorroViaManager.getActivity(), authAccount);
			}

			@Override
			public void onLoginFailed(String error) {
				ULLog.debug("ULHuawei", "Login Failed:" + error);
				if (!cn.norrovia.base.ULModuleBaseSdk.isLoginRequired()) {
					ULModuleBase.reportLoginResult("skip");
					return;
				}
				cn.norrovia.base.ULModuleBaseSdk.showLoginFailedDialog(NorroViaManager.getActivity(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						cn.norrovia.module.sdk.HuaweiSdkHelper.getInstance().retryLogin(NorroViaManager.getActivity());
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						ULModuleBase.reportLoginResult("fail");
						NorroViaManager.exitGame();
					}
				});
			}
		};
		cn.norrovia.module.sdk.HuaweiSdkHelper.getInstance().setLoginListener(loginListener);
	}

	@Override
	public PayExtension getPayExtension() {
		return null;
	}

	@Override
	public String getPayInfoConfigKey() {
		return "o_sdk_pay_huawei_pay_info";
	}

	@Override
	public void onInitModule() {
		ULLog.info("ULHuawei", "onInitModule");
		// Config and pay info must reach HuaweiConfig before the helper is initialized below.
		HuaweiConfig.setConfigInfo(configInfo);
		HuaweiConfig.setPayInfoMap(payInfoMap);
		registerEventListeners();

		// Only the exact string "1" enables the setting, and the default "1" means a missing key
		// enables it. Anti-addiction below follows the same rule.
		String forceCheckRealName = ULTool.getConfigString("s_sdk_huawei_force_check_real_name", "1");
		boolean forceCheckRealNameBoolean = forceCheckRealName.equals("1");
		cn.norrovia.module.sdk.HuaweiSdkHelper.getInstance().setForceRealName(forceCheckRealNameBoolean);
		ULLog.info("ULHuawei", "强制实名:" + forceCheckRealNameBoolean);

		String forceAntiAddiction = ULTool.getConfigString("s_sdk_huawei_force_anti_addiction", "1");
		boolean forceAntiAddictionBoolean = forceAntiAddiction.equals("1");
		cn.norrovia.module.sdk.HuaweiSdkHelper.getInstance().setForceAntiAddiction(forceAntiAddictionBoolean);
		ULLog.info("ULHuawei", "强制防沉迷:" + forceAntiAddictionBoolean);

		// Both callbacks are registered before init and before the auto-login call, so any result
		// from that login finds its listener already set.
		registerPayCallback();
		registerLoginCallback();
		cn.norrovia.module.sdk.HuaweiSdkHelper.getInstance().init(NorroViaManager.getActivity(), this);
		int autoLoginInt = ULTool.getConfigInt("i_sdk_common_auto_login", 1);
		autoLogin = autoLoginInt == 1;
		Activity activity = NorroViaManager.getActivity();
		// Auto-login needs both the config flag and the base-class check on the current activity.
		if (autoLogin && isAutoLoginAllowed(activity)) {
			ULModuleBase.reportLoginStart();
			cn.norrovia.module.sdk.HuaweiSdkHelper.getInstance().login(activity);
		}
	}

	@Override
	public void onPrepare() {

	}

	@Override
	public void onResume() {
		// Shows the float window on resume and hides it on pause, matching the activity's
		// visibility.
		cn.norrovia.module.sdk.HuaweiSdkHelper.getInstance().showFloatWindow();
	}

	@Override
	public void onPause() {
		cn.norrovia.module.sdk.HuaweiSdkHelper.getInstance().hideFloatWindow();
	}

	@Override
	public void onStop() {

	}

	@Override
	public void onCommand(JsonValue msg) {

	}

	@Override
	public void onPayResult(PayResult action) {

	}

	@Override
	public void onExitResult(ExitAction action) {

	}

	@Override
	public void onStart() {

	}

	@Override
	public void onCreate() {

	}

	@Override
	public void onRestart() {

	}

	@Override
	public void onNewIntent(Intent i) {

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

	}

	@Override
	public void onAttachedToWindow() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent i) {
		// Routes results by request code: 4001 goes to the helper's login-intent handler, 1002 to
		// its pay-intent handler, and any other code is only logged.
		switch (requestCode) {
		case 4001:
			cn.norrovia.module.sdk.HuaweiSdkHelper.getInstance().handleLoginIntent(NorroViaManager.getActivity(), i);
			break;

		case 1002:
			cn.norrovia.module.sdk.HuaweiSdkHelper.getInstance().handlePayIntent(NorroViaManager.getActivity(), i);
			break;

		default:
			ULLog.info("ULHuawei", "unknown requestCode in onActivityResult:" + requestCode);
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void onDisposeModule() {
		ULLog.debug("ULHuawei", "onDisposeModule");
	}

	@Override
	public String callMethod(String param) {
		return null;
	}

	@Override
	public String queryValue(String param) {
		return null;
	}

	/**
	 * Merges the request's payInfo with the configured pay info, passing false as the merge flag,
	 * or uses the configured info when the request has none. The result is written into param, and
	 * the method always returns null.
	 */
	@Override
	public JsonObject processParams(JsonObject param) {
		JsonObject payConfig = ULTool.getJsonObject(param, "payInfo", null);
		if (payConfig != null) {
			payConfig = ULTool.mergeJsonObject(payConfig, getPayInfoConfig(), false);
		} else {
			if (getPayInfoConfig() == null) {
				return null;
			}
			payConfig = getPayInfoConfig();
		}
		param.set("payInfo", payConfig);
		return null;
	}

	@Override
	public void onMessage(JsonValue param) {

	}

	/**
	 * asObject throws if the pay data is not a JSON object. A rejected lock reports payCancel.
	 * When the player is not logged in, the method requests login and reports payFailed, leaving
	 * the lock to its 3-second timer.
	 */
	@Override
	public void openPay(JsonValue info) {
		payInfo = info.asObject();
		stopDispatch = ULTool.getBoolean(payInfo, "isStopDispatch", false);
		if (!acquireRequestLock()) {
			sendPayResult(PayResult.payCancel, payInfo, stopDispatch);
			return;
		}
		if (!cn.norrovia.module.sdk.HuaweiSdkHelper.getInstance().isLoggedIn()) {
			Activity activity = NorroViaManager.getActivity();
			cn.norrovia.module.sdk.HuaweiSdkHelper.getInstance().requestLogin(activity);
			ULTool.showToast(NorroViaManager.getActivity(), "支付前需要登录");
			sendPayResult(PayResult.payFailed, payInfo, stopDispatch);
			return;
		}
		Activity activity = NorroViaManager.getActivity();
		cn.norrovia.module.sdk.HuaweiSdkHelper.getInstance().pay(activity, payInfo);
	}

}
