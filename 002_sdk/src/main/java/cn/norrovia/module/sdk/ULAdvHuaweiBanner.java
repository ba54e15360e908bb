/*
 * Shows a Huawei PPS banner at the bottom centre of a full-screen RelativeLayout that every
 * instance shares. setReady or reinitAdv calls initAdv, which builds the frame and banner view
 * once and attaches a listener. showAdv checks the state, sets pendingShow, makes the frame
 * visible and starts a load. The load callbacks use pendingShow to decide whether to report a show
 * success or a show failure. closeAdv hides the frame and reports the close. destroyAdv removes
 * the frame on the UI thread and clears initialized so that initAdv can build it again.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.norrovia.base.Log2;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.AdReporter;
import cn.norrovia.base.adv.AdTracker;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.huawei.openalliance.ad.inter.data.BannerSize;
import com.huawei.openalliance.ad.inter.listeners.BannerAdListener;
import com.huawei.openalliance.ad.views.PPSBannerView;

public class ULAdvHuaweiBanner extends ULAdvObjectBase {

	/**
	 * Used as the first field of every log line and tracker record in this class.
	 */
	private static final String logTag = ULAdvHuaweiBanner.class.getSimpleName();

	/**
	 * Shared by all banner instances and added to the activity's content once per activity, by
	 * whichever instance initializes first on it.
	 */
	private static RelativeLayout adContainer;

	/**
	 * Null until initAdv runs, and nulled again by releaseBanner; loadAdv calls it directly, so
	 * initAdv must have run first.
	 */
	private PPSBannerView bannerView;
	//bannerView 广告的展示控件
	private FrameLayout bannerFrame;


	/**
	 * For placement "main" the third argument becomes "ULAdvHuaweiBanner_main".
	 */
	public ULAdvHuaweiBanner(String placement) {
		super(placement, AdReporter.AdvType.BANNER.name(), String.format("%s%s%s", ULAdvHuaweiBanner.class.getSimpleName(), "_", placement));
		setSdkName("ULHuaweiAdv");
	}

	public String resolveKey(String keyName) {
		return null;
	}
	public JsonObject buildResult(JsonObject result) {
		return null;
	}

	//初始化banner
	private boolean resetFlag = false;
	// 广告加载完成后是否需要展示
	private boolean pendingShow = false;
	/**
	 * The activity and enabled checks return before initialized is set, so a later setReady(true)
	 * can still retry.
	 */
	protected void initAdv() {
		Activity act = NorroViaManager.getActivity();
		if (act == null) return;
		if (!enabled) return;
		if (initialized) return;
		// Set before any view is built, so later calls from setReady, reinitAdv or showAdv return
		// here and never add a second frame.
		initialized = true;
		setAdvState(1);
		AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{logTag, "initAdv", getAdvId()}));

		// The value is passed to setBannerRefresh below, and 60 is used when the config gives
		// nothing else.
		final int interval = ULTool.getConfigInt("i_sdk_adv_huawei_banner_refresh_interval", 60);
		// 创建AdContainer布局，该布局用于容纳华为的banner，如果已在本activity创建，则不重新创建
		if (adContainer == null || adContainer.getContext() != act) {
			// The container is compared by context, so a new activity gets a fresh container while
			// the old one stays inside the old activity.
			adContainer = new RelativeLayout(act);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			act.addContentView(adContainer, layoutParams);
		}

		bannerFrame = new FrameLayout(act);
		RelativeLayout.LayoutParams bannerFrameLayoutParams;
		// In landscape the frame is only as wide as the short screen side: on a 1920x1080 screen
		// it is 1080 wide and centred, not stretched to 1920.
		if (ULTool.isLandscape(act)) {
			bannerFrameLayoutParams = new RelativeLayout.LayoutParams(ULTool.getScreenShortSide(act), ViewGroup.LayoutParams.WRAP_CONTENT);
		} else {
			bannerFrameLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// Together with CENTER_HORIZONTAL this pins the frame to the bottom centre of the
		// full-screen container.
		bannerFrameLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bannerFrameLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		adContainer.addView(bannerFrame, bannerFrameLayoutParams);

		bannerView = new PPSBannerView(act);
		bannerFrame.addView(bannerView);
		bannerFrame.setVisibility(View.GONE);// 默认隐藏
		bannerView.setBannerRefresh(interval);//设置刷新时间
		bannerView.setBannerSize(BannerSize.BANNER);// 设置banner尺寸
		bannerView.setAdId(getAdvId());
		// The callbacks read pendingShow and isShowing, which showAdv sets before it starts the
		// load.
		bannerView.setAdListener(new BannerAdListener() {
			@Override
			public void onAdClosed() {
				Log2.info(logTag, "onAdClosed");
				AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{logTag, "initAdv", "onAdClosed", getAdvId()}));
				setShowing(false);
				AdReporter.notifyClosed(getAdvKey(), getShowData());
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				String message = "code=" + errorCode;
				Log2.error(logTag, "onAdFailedToLoad:" + message);
				AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{logTag, "initAdv", "onAdFailedToLoad", getAdvId(), message}));
				// Kept so that showAdv can report this message when the state is 3.
				errorMessage = message;
				// A failure counts as a failed show only while a show request is still waiting;
				// any other failure is only logged and stored.
				if (pendingShow) {
					pendingShow = false;
					bannerFrame.setVisibility(View.GONE);
					setShowing(false);
					callbackShowFailed(getShowData(), message);
				}
			}

			@Override
			public void onAdLoaded() {
				Log2.info(logTag, "onAdLoaded");
				AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{logTag, "initAdv", "onAdLoaded", getAdvId()}));
				AdReporter.reportLoaded(getAdvKey());
				// Clearing pendingShow means later refresh loads do not report success again. If
				// showing is set but no show is pending, nothing is reported.
				if (isShowing()) {
					if (pendingShow)
					{
						pendingShow = false;
						bannerFrame.setVisibility(View.VISIBLE);
						AdReporter.notifyShowSuccess(getAdvKey(), "展示广告成功", getShowData());
						AdReporter.reportShowSuccess(getAdvKey(), "展示广告成功", null, getShowData());
					}
				} else {
					AdReporter.reportShowSkipped(getAdvKey(), AdReporter.REASON_NOT_SHOWING, getShowData());
				}
			}

		});

	}

	/**
	 * Runs initAdv again, so it does nothing while initialized is still true.
	 */
	protected void reinitAdv() {
		initAdv();
	}

	protected void loadAdv() {
		bannerView.loadAd();
	}

	protected void onHidden() {

	}

	/**
	 * State 2 (loading) and state 3 (failed) reject the request before any show data is stored. In
	 * state 3, initAdv is called only when the views are gone.
	 */
	@Override
	public void showAdv(JsonObject data) {
		if (!initialized) {
			Log2.error(logTag, "sdk初始化失败或未初始化");
			reportEvent("eventShowHuaweiAdvCallBack", "sdk初始化失败或未初始化");
			callbackShowFailed(data, ("adv not init"));
			return;
		}
		// 广告加载中
		if (advState == 2) {
			Log2.error(logTag, "广告未加载就绪,直接跳过当前广告展示");
			reportEvent("eventShowHuaweiAdvCallBack", ("adv is loading"));
			callbackShowFailed(data, ("adv is loading"));
			return;
		// 广告加载失败
		}else if (advState == 3) {
			Log2.error(logTag, "广告未加载就绪,直接跳过当前广告展示");
			reportEvent("eventShowHuaweiAdvCallBack", errorMessage);
			callbackShowFailed(data, errorMessage);
			if (bannerView == null || bannerFrame == null) {
				initAdv();
			}
			return;
		}
		setShowData(data);
		AdReporter.reportShowRequested(getAdvKey());
		resetFlag = false;

		// Set before loadAdv so that the load callbacks know a caller is waiting for a result.
		pendingShow = true;
		AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{logTag, "showAdv", getAdvId()}));
		// Marked as showing before the load, so onAdLoaded reports success and not a skipped show.
		setShowing(true);
		// Raises the shared container above the activity's other content views.
		adContainer.bringToFront();
		bannerFrame.setVisibility(View.VISIBLE);
		loadAdv();
	}

	/**
	 * hideBanner runs before setShowing(false) because it only hides the frame while isShowing is
	 * still true.
	 */
	public void closeAdv(JsonValue data) {
		AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{logTag, "closeAdv", getAdvId()}));
		hideBanner();
		setShowing(false);
		AdReporter.notifyClosed(getAdvKey(), getShowData());
		AdReporter.sendResult(data, 1, "关闭广告");
	}

	/**
	 * Does nothing when the frame was never built or the banner is not marked as showing.
	 */
	private void hideBanner() {
		if (bannerFrame != null && isShowing()) {
			bannerFrame.setVisibility(View.GONE);
		}
	}

	public void destroyAdv() {
		releaseBanner();
	}

	private void releaseBanner() {
		// View removal is posted to the UI thread, so both fields stay set until the runnable
		// runs; init may then build them again. The shared container stays in the activity.
		NorroViaManager.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (bannerFrame != null) {
					// Empties the frame before detaching it from the shared container, which
					// itself stays in place.
					bannerFrame.removeAllViews();
					bannerFrame.removeAllViewsInLayout();
					ViewGroup parentViewGroup = (ViewGroup) bannerFrame.getParent();
					if (parentViewGroup != null) {
						parentViewGroup.removeView((bannerFrame));
					}
					bannerFrame = null;
				}
				bannerView = null;
				// Cleared last, so the next setReady(true) or reinitAdv builds a new frame and
				// banner view.
				initialized = false;
			}
		});
	}

	/**
	 * Returns ULAdvHuawei's name, the same value that ULAdvHuaweiInter returns.
	 */
	public String getAdvType() {
		return ULAdvHuawei.class.getSimpleName();
	}

	public String getPlacement(String type) {
		return null;
	}

	public void onStart() {

	}

	/**
	 * Passing false only stores the flag; views that are already built stay.
	 */
	@Override
	public void setReady(boolean enable) {
		enabled = enable;
		if (enable) {
			initAdv();
		}
	}

	private void reportShowSuccess() {
		AdReporter.notifyShowSuccess(getAdvKey(), "展示广告成功", getShowData());
		AdReporter.reportShowSuccess(getAdvKey(), "展示广告成功", null, getShowData());
	}
}
