/*
 * Connects the game framework to the Huawei account, game-service and payment SDK, working through
 * the HuaweiPaySdk singleton. initModule applies the real-name and anti-addiction settings,
 * registers the event-bus listeners and the pay and login callbacks, initialises the SDK, and may
 * start an automatic login. A login runs from initGameService to the login callback; on success
 * fetchPlayerInfo fills the shared static userInfo, stores the open id and reports the result.
 * Payments enter through startPay behind a 3-second frequency gate that the pay callbacks reopen.
 * Static fields carry the last pay request, the last login request and the player info between
 * these asynchronous callbacks.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.event.Event;
import app.event.EventBus;
import app.payment.HuaweiUserInfo;
import cn.norrovia.base.Log2;
import cn.norrovia.base.ULConfig;
import cn.norrovia.base.ULModuleBase;
import cn.norrovia.base.ULModuleBaseSdk;
import cn.norrovia.base.NorroVia;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.lifecycle.ActivityLifecycle;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.support.account.result.AuthAccount;

public class ULHuawei extends ULModuleBaseSdk implements ActivityLifecycle {

	private static final String TAG = "ULHuawei";

	/**
	 * Replaced in initModule by the i_sdk_common_auto_login setting, where only the value 1
	 * enables automatic login.
	 */
	private static boolean autoLogin = true;

	/**
	 * Holds the request most recently passed to startPay; onPaySuccess reports this object rather
	 * than the data its callback receives.
	 */
	private static JsonObject payData = null;
	/**
	 * Set only by eventOnUserLogin, so it stays false for an automatic login, and fetchPlayerInfo
	 * then reports success on the event bus only.
	 */
	private static boolean fromGame = false;
	private static JsonObject userLoginData = null;

	@Override
	public void initModule() {
		Log2.info(TAG, "onInitModule");
		this.registry.registerEvents(sdkEvents);
		this.registry.registerCalls(sdkCalls);

		registerEventListeners();
		// 设置华为项目是否为强制实名
		boolean forced = ULTool.getConfigString("s_sdk_huawei_force_check_real_name", "1")
				.equals("1");
		HuaweiPaySdk.getInstance().setRealNameRequired(forced);
		Log2.info(TAG, "强制实名:" + forced);

		// 设置华为项目是否为强制防沉迷
		forced = ULTool.getConfigString("s_sdk_huawei_force_anti_addiction", "1").equals("1");
		HuaweiPaySdk.getInstance().setAntiAddictionExit(forced);
		Log2.info(TAG, "强制防沉迷:" + forced);

		registerCallbacks();

		registerLoginCallback();

		HuaweiPaySdk.getInstance().init(NorroViaManager.getActivity(), this);

		int autoLoginSwitch = ULTool.getConfigInt("i_sdk_common_auto_login", 1);
		autoLogin = (autoLoginSwitch == 1);
		// markLoginStart comes before initGameService so that the later markLoginResult ("succ",
		// "skip" or "fail") pairs with a recorded start.
		if (autoLogin && shouldAutoLogin(NorroViaManager.getActivity())) {
			ULModuleBase.markLoginStart();
			HuaweiPaySdk.getInstance().initGameService(NorroViaManager.getActivity());
		}
	}

	private void registerEventListeners() {
		// The two pay events route to the same startPay, and both handlers stop the event's
		// propagation before paying.
		EventBus.getInstance().on("eventShowChannelPay", -1,
				new Event.Listener() {

					@Override
					public void onEvent(Event evt) {
						evt.stopPropagation();
						startPay((JsonValue) evt.data);
					}
				});
		EventBus.getInstance().on("eventOpenHuaweiPay", -1,
				new Event.Listener() {

					@Override
					public void onEvent(Event evt) {
						evt.stopPropagation();
						startPay((JsonValue) evt.data);
					}
				});
		EventBus.getInstance().on("eventSetVersion", -1,
				new Event.Listener() {

					@Override
					public void onEvent(Event evt) {
						// Every eventSetVersion triggers a query for unfinished purchases, passing
						// true.
						HuaweiPaySdk.getInstance().queryUnfinishedPurchases(
								true, NorroViaManager.getActivity());
					}
				});

		EventBus.getInstance().on("eventOnUserLogin", -1,
				new Event.Listener() {

					@Override
					public void onEvent(Event evt) {
						evt.stopPropagation();
						// The request is kept so that fetchPlayerInfo can echo its userData and
						// check fromGame after the asynchronous sign-in finishes.
						userLoginData = (JsonObject) evt.data;
						fromGame = ULTool.getBoolean(userLoginData, "fromGame",
								false);
						startLogin();
					}
				});

		EventBus.getInstance().on("eventGetUserInfoMsg", -1,
				new Event.Listener() {

					@Override
					public void onEvent(Event evt) {
						evt.stopPropagation();
						// userData is copied back unchanged, or as "" when absent, so the caller
						// can match this reply to its request.
						String userData = ULTool.getString(
								ULTool.toJsonObject((JsonValue) evt.data, null),
								"userData", "");
						JsonObject data = new JsonObject();
						data.set("userData", userData);
						// userInfo is set only by a successful fetchPlayerInfo, so before the
						// first login the reply carries code 0 and no userInfo.
						if (userInfo != null) {
							data.set("code", 1);
							data.set("msg", "华为用户授权成功");
							JsonObject userInfoObj = new JsonObject();
							userInfoObj.set("nickName", userInfo.getNickName());
							userInfoObj.set("gender", String.valueOf(userInfo.getGender()));
							userInfoObj.set("avatarUrl", userInfo.getAvatarUrl());
							data.set("userInfo", userInfoObj);
						} else {
							data.set("code", 0);
							data.set("msg", "华为用户授权失败");
						}
						NorroViaManager.JsonRpcCall("/c/getUserInfoMsgResult", data);
					}
				});
	}

	/**
	 * Pay gate: false from the moment checkPayFrequency admits a payment until a pay callback or
	 * the 3000 ms timer calls resetPayLimit.
	 */
	private static boolean canPay = true;
	/**
	 * Main-looper handler for the pending 3000 ms reopen timer; null whenever no timer is pending.
	 */
	private Handler handler = null;

	@Override
	public void stopModule() {
		Log2.debug(TAG, "onDisposeModule");
	}

	@Override
	public PayExtras getPayExtras() {
		return null;
	}

	@Override
	public String getStringExtra(String key) {
		return null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1002 goes to sign-in handling and 4001 to pay handling; any other code is
		// only logged.
		switch (requestCode) {
		case 1002:
			HuaweiPaySdk.getInstance().handleSignInResult(NorroViaManager.getActivity(), data);
			break;
		case 4001:
			HuaweiPaySdk.getInstance().handlePayResult(NorroViaManager.getActivity(), data);
			break;
		default:
			Log2.info(TAG, "unknown requestCode in onActivityResult:" + requestCode);
			break;
		}

	}

	private static final String INFO_KEY = "o_sdk_pay_huawei_pay_info";

	@Override
	public String getPayInfoKey() {
		return INFO_KEY;
	}

	@Override
	public JsonObject attachPayInfo(JsonObject data) {
		// A request payInfo is merged with getPayInfoConfig() (passing false to mergeJson);
		// without one, the config object is used alone; with neither, data is left untouched. The
		// result reaches the caller through data, since the method returns null on every path.
		JsonObject payData = ULTool.getJsonObject(data, "payInfo", null);
		JsonObject payInfo;

		if (payData != null) {
			payInfo = ULTool.mergeJson(
					payData, getPayInfoConfig(),
					false);
		} else if (getPayInfoConfig() != null) {
			payInfo = getPayInfoConfig();
		} else {
			return null;
		}

		data.set("payInfo", payInfo);

		return null;
	}

	@Override
	public void onUserStateChanged(UserState type) {

	}

	@Override
	public void onPayStateChanged(PayState state) {

	}

	private void startLogin() {
		HuaweiPaySdk.getInstance().initGameService(NorroViaManager.getActivity());
	}

	private void registerCallbacks() {
		// Query and order results are ignored. Every final pay outcome reports its state and then
		// calls resetPayLimit, so the next payment need not wait for the 3-second timer.
		PayCallback payCallback = new PayCallback() {

			@Override
			public void onQueryResult(JsonValue data) {
			}

			@Override
			public void onOrderResult(JsonValue data) {
			}

			@Override
			public JsonObject getPayInfo(String key) {
				// Reads the pay info straight from config under the given key, or null when
				// absent.
				return ULTool.getConfigJsonObject(key, null);
			}

			@Override
			public void onPayCancel(JsonObject data, boolean stopDispatch) {
				sendPayResult(PayState.CANCEL, data, stopDispatch);
				resetPayLimit();
			}

			@Override
			public void onPayFailed(JsonObject data, boolean stopDispatch) {
				sendPayResult(PayState.FAILED, data, stopDispatch);
				resetPayLimit();
			}

			@Override
			public void onPaySuccess(JsonObject data, String msg,
					boolean stopDispatch) {
				sendPayResultWithMsg(PayState.SUCCESS, payData, msg, stopDispatch);
				resetPayLimit();
			}

			@Override
			public void onPaySucceeded(JsonObject data, boolean stopDispatch) {
				sendPayResult(PayState.SUCCESS, data, stopDispatch);
				resetPayLimit();
			}
		};
		HuaweiPaySdk.getInstance().setPayCallback(payCallback);
	}

	public void registerLoginCallback() {
		// When login is not forced, a failed sign-in counts as "skip". Otherwise a retry dialog
		// offers a new real-name check and login, or marks "fail" and exits the game.
		HuaweiPaySdk.LoginCallback loginCallback = new HuaweiPaySdk.LoginCallback() {

			@Override
			public void onSignInFailed(String code) {
				Log2.debug(TAG, "Login Failed:" + code);
				if (!isForceLogin()) {
					ULModuleBase.markLoginResult("skip");
					return;
				}

				ULModuleBaseSdk.showLoginRetryDialog(NorroViaManager.getActivity(),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface,
									int i) {
								HuaweiPaySdk.getInstance().checkRealNameThenLogin(
										NorroViaManager.getActivity());
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface,
									int i) {
								ULModuleBase.markLoginResult("fail");
								NorroViaManager.exitGame();
							}
						});
			}

			@Override
			public void onSignInSucceeded(AuthAccount authAccount) {
				Log2.info(TAG, "Login Success");
				// The sign-in itself succeeded, but login is reported only after the player
				// profile is fetched.
				fetchPlayerInfo(NorroViaManager.getActivity(), authAccount);
			}
		};
		HuaweiPaySdk.getInstance().setLoginCallback(loginCallback);
	}

	/**
	 * Sign-in success is not the end of login: this fetches the Player, copies its union id, name
	 * and avatar into the shared userInfo, sets the open id, shows the buoy and reports "succ".
	 * Gender is always stored as 0. For the avatar, a hi-res image wins over an icon, and the
	 * account's avatar is used only when the player has neither.
	 */
	final void fetchPlayerInfo(final Activity context,
			final AuthAccount authAccount) {
		HuaweiPaySdk.getInstance().getGamePlayer(
				new OnSuccessListener<Player>() {
					@Override
					public void onSuccess(Player player) {
						// 打印用户信息
						Log2.info(TAG, "getPlayerInfo:onSuccess:"
								+ player.getDisplayName());
						Log2.info(TAG, "unionId:" + player.getUnionId());
						if (userInfo == null) {
							userInfo = new HuaweiUserInfo();
						}
						userInfo.setUnionId(player.getUnionId());
						userInfo.setNickName(player.getDisplayName());
						userInfo.setGender(0);

						if (player.hasHiResImage()) {
							userInfo.setAvatarUrl(player.getHiResImageUri().toString());
						} else if (player.hasIconImage()) {
							userInfo.setAvatarUrl(player.getIconImageUri().toString());
						} else {
							userInfo.setAvatarUrl(authAccount.getAvatarUriString());
						}

						Log2.info(TAG, userInfo.toString());

						// 3. 保存unionId
						NorroViaManager.setOpenId(player.getUnionId());
						// 4. 显示游戏浮标
						HuaweiPaySdk.getInstance().showBuoy();

						ULModuleBase.markLoginResult("succ");

						// The userData of the eventOnUserLogin request, so the login reply can be
						// matched by the caller.
						String userData = ULTool.getString(userLoginData, "userData", "");

						JsonObject data = new JsonObject();
						data.set("userData", userData);
						data.set("code", 1);
						data.set("msg", "登录成功");

						JsonObject loginData = new JsonObject();
						loginData.set("gameId", ULConfig.getGameId());
						loginData.set("channel", "huawei");
						loginData.set("openId", NorroViaManager.getOpenId());
						data.set("loginData", loginData);

						EventBus.getInstance().post("eventOnUserLoginCallback", data);

						// The event-bus post happens on every success; the RPC reply goes only to
						// logins the game requested with fromGame true.
						if (fromGame) {
							NorroViaManager.JsonRpcCall("/c/userLoginResult", data);
						}
					}
				}, new LoginFailureListener(this, context, authAccount));
	}

	private static HuaweiUserInfo userInfo = null;

	/**
	 * Of its fields, only activity is read, by RetryClickListener. Failures that are not an
	 * ApiException cause no action at all.
	 */
	private class LoginFailureListener implements OnFailureListener {

		final ULHuawei huawei;
		final Activity activity;
		final AuthAccount account;
		LoginFailureListener(ULHuawei huawei, Activity activity, AuthAccount account) {
			this.huawei = huawei;
			this.activity = activity;
			this.account = account;
		}

		@Override
		public void onFailure(Exception e) {
			if (e instanceof ApiException) {
				ApiException apiException = (ApiException) e;
				Log2.debug(TAG, "getPlayerInfo:onFailure:code:"
						+ apiException.getStatusCode());
				// For status codes 7400 and 7018 the game service is simply initialised again
				// without asking the user; any other code shows an exit/retry choice.
				if (7400 == apiException.getStatusCode() ||
						7018 == apiException.getStatusCode()) {
					// 对这两个状态码直接重新初始化游戏服务
					HuaweiPaySdk.getInstance().initGameService(NorroViaManager.getActivity());
				} else {
					DialogInterface.OnClickListener exitBtnClickListener = new ExitClickListener(this);
					DialogInterface.OnClickListener retryBtnClickListener = new RetryClickListener(this);
					ULTool.showChoiceDialog(NorroViaManager.getActivity(), "提示", "未获取到用户防沉迷信息，是否重新获取？",
							"退出", "是",
							exitBtnClickListener,
							retryBtnClickListener);
				}
			}
		}

	}

	/**
	 * Exit reports UserState.EXIT with no data and leaves the login unmarked.
	 */
	private class ExitClickListener implements DialogInterface.OnClickListener {
		final LoginFailureListener loginFailureListener;
		ExitClickListener(LoginFailureListener loginFailureListener) {
			this.loginFailureListener = loginFailureListener;
		}
		@Override
		public void onClick(DialogInterface dialogInterface, int i) {
			// 用户点击了退出按钮
			notifyUserState(UserState.EXIT, null);
		}

	}

	/**
	 * Retry repeats the real-name check and login on the activity captured when fetchPlayerInfo
	 * was called.
	 */
	private class RetryClickListener implements DialogInterface.OnClickListener {
		final LoginFailureListener loginFailureListener;
		RetryClickListener(LoginFailureListener loginFailureListener) {
			this.loginFailureListener = loginFailureListener;
		}

		@Override
		public void onClick(DialogInterface dialogInterface, int i) {
			// 用户点击了"是"
			HuaweiPaySdk.getInstance().checkRealNameThenLogin(
					loginFailureListener.activity);
		}
	}

	@Override
	public void onLoginCancel() {
	}

	@Override
	public void startPay(JsonValue data) {
		payData = data.asObject();

		boolean stopDispatch = ULTool.getBoolean(payData,
				"isStopDispatch", false);

		// The gate is checked before the sign-in check. For example, a call at 0 s while signed
		// out reports FAILED and leaves the gate closed, because no pay callback follows; a second
		// call at 1 s gets CANCEL, and the timer reopens the gate at 3 s.
		if (!this.checkPayFrequency()) {
			sendPayResult(PayState.CANCEL, payData,
					stopDispatch);
			return;
		}

		if (!HuaweiPaySdk.getInstance().isSignedIn()) {
			// A silent sign-in is started, but this request is failed at once, so the player has
			// to pay again after signing in.
			HuaweiPaySdk.getInstance().silentSignIn(NorroViaManager.getActivity());
			ULTool.showToast(NorroViaManager.getActivity(),
					"支付前需要登录");
			sendPayResult(PayState.FAILED, payData,
					stopDispatch);

			return;
		}

		HuaweiPaySdk.getInstance().startPay(NorroViaManager.getActivity(), payData);

	}

	@Override
	public void onPayCallback(JsonValue data) {
	}

	@Override
	public String getChannelParam(String key) {
		return null;
	}

	/**
	 * Builds the same reply shape as the eventGetUserInfoMsg handler; userInfo is attached only
	 * when code is 1.
	 */
	private void sendUserInfoResult(int code, String msg, String userData,
			String nickName, String gender, String avatarUrl) {
		JsonObject data = new JsonObject();
		data.set("code", code);
		data.set("msg", msg);
		data.set("userData", userData);
		if (code == 1) {
			JsonObject userInfoObj = new JsonObject();
			userInfoObj.set("nickName", nickName);
			userInfoObj.set("gender", gender);
			userInfoObj.set("avatarUrl", avatarUrl);
			data.set("userInfo", userInfoObj);
		}
		NorroViaManager.JsonRpcCall("/c/getUserInfoMsgResult", data);
	}

	/**
	 * Reopens the gate and drops the pending timer, so that timer cannot fire later. Nulling
	 * handler lets the next checkPayFrequency schedule a fresh 3000 ms timer.
	 */
	private void resetPayLimit() {
		canPay = true;
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		handler = null;
	}

	private boolean checkPayFrequency() {
		if (!canPay) {
			ULTool.showToast(NorroViaManager.getActivity(), "请求太频繁，请稍后再试");
			// canPay is false here, so this returns false after the toast.
			return canPay;
		}

		canPay = false;

		// A timer is only posted when none is pending; resetPayLimit always nulls handler after
		// clearing it.
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					resetPayLimit();
				}
			}, 3 * 1000);
		}
		return true;
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onAttachedToWindow() {

	}

	@Override
	public void onPause() {
		// The floating buoy is hidden while the activity is paused and shown again in onResume.
		HuaweiPaySdk.getInstance().hideBuoy();
	}

	@Override
	public void onCreate() {

	}

	@Override
	public void onResume() {
		HuaweiPaySdk.getInstance().showBuoy();
	}

	@Override
	public void onStop() {

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

	}

	@Override
	public void onEvent(JsonValue data) {

	}

	@Override
	public void onNewIntent(Intent intent) {

	}

	@Override
	public void onRestart() {

	}

	@Override
	public void onDestroy() {

	}

	@Override
	protected void openAppStore(JsonValue data) {
		Log2.info(TAG, "openAppStore:" + data);
		// When the request has no id, or an empty one, the app's own package name is used, so the
		// store page defaults to this game.
		JsonObject jsonObject = ULTool.toJsonObject(data, null);
		String userData = ULTool.getString(jsonObject, "userData", null);
		String appId = ULTool.getString(jsonObject, "id", "");
		if (TextUtils.isEmpty(appId)) {
			appId = ULTool
					.getPackageName(NorroVia.getApplication());
		}

		Intent intent = new Intent();
		// 指定Action
		intent.setAction("android.intent.action.VIEW");
		Uri uri = Uri.parse("market://details?id=" + appId);
		intent.setData(uri);
		// 指定应用市场的包名，此处为华为应用市场的包名。
		intent.setPackage("com.huawei.appmarket");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		JsonObject callbackData = new JsonObject();
		callbackData.set("userData", userData);

		// resolveActivity returns null when no installed app handles the intent, which here means
		// the market is absent; the result then carries code 0. Either outcome is sent both on the
		// event bus and over RPC.
		if (intent.resolveActivity(NorroVia.getApplication().getPackageManager()) != null) {
			NorroVia.getApplication().startActivity(intent);
			callbackData.set("code", 1);
			callbackData.set("msg", "打开应用详情页");
		} else {
			ULTool.showToast(NorroViaManager.getActivity(),
					"未安装华为应用市场");
			callbackData.set("code", 0);
			callbackData.set("msg", "未安装华为应用市场");
		}

		EventBus.getInstance().post("eventOpenAppStoreCallback", callbackData);
		NorroViaManager.JsonRpcCall("/c/openAppStoreResult", callbackData);
	}
}
