package cn.norrovia.base.adv;

import android.os.Handler;
import android.os.Looper;

import app.event.EventBus;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

/**
 * One ad placement of an ad module. NorroViaManager makes it from the config (class name and
 * param) and registers it; its module tells it when the ad SDK is ready (setAdVisible), which it
 * passes on to setReady once the activity it shows on is there (start). Load state: 0 new,
 * 1 loaded, 2 loading, 3 load failed.
 */
public abstract class ULAdvObjectBase implements SplashAdapter {
    /** Delay before a failed load is tried again. */
    public static final int RETRY_DELAY_MILLIS = 10000;

    private final String advId;
    private final String advType;
    private final String advKey;
    private String sdkName;
    private String advSubType;
    private String loadStateName;
    private boolean showing;
    private JsonObject showData;
    private boolean visible;
    private boolean started;
    /**
     * Main looper, so retryLoad and scheduleRefresh run requestLoad on the main thread whichever
     * thread calls them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    // set by the ready hook; each ad object reads the one it names
    protected boolean enabled;
    protected boolean active;
    protected boolean advEnabled;
    protected boolean sdkReady;
    protected boolean sdkInitialized;
    protected boolean initialized;
    protected boolean advInitialized;
    protected int initState;

    // load state and its error, under each name the ad objects read
    protected int advState;
    /**
     * Each error string starts as "" rather than null.
     */
    protected String errorMessage = "";
    protected String errorMsg = "";
    protected String lastError = "";
    protected String loadErrorMessage = "";

    /**
     * @param advId the ad network's placement id (the config's param)
     * @param advType the kind of ad
     * @param advKey the name in reports, e.g. "ULAdvHuaweiBanner_b1"
     */
    public ULAdvObjectBase(String advId, String advType, String advKey) {
        this.advId = advId;
        this.advType = advType;
        this.advKey = advKey;
    }

    // hooks

    public abstract void showAdv(JsonObject data);

    /** The ad SDK is ready (or not): set up and start loading. */
    public void setReady(boolean ready) {
    }

    /** Loads one ad. */
    protected void loadAdv() {
    }

    /** Called when a full-screen ad has closed. */
    protected void onAdvClosed() {
    }

    /** The activity is there: a second chance for a setup that needed it. */
    protected void onStart() {
    }

    /** The game closes the ad (eventClose...Adv): hide it where it stays on screen. */
    public void closeAdv(JsonValue data) {
    }

    // further hooks that some ad objects override; the framework leaves them to the objects

    protected void initAdv() {
    }

    protected void onAdvStart() {
    }

    protected void onAdvReset() {
    }

    protected void onReset() {
    }

    public void onAdvIdle() {
    }

    public void onPause() {
    }

    public void release() {
    }

    public void setExtraData(JsonValue extra) {
    }

    public String getCustomValue(String key) {
        return null;
    }

    public String getPlacement(String placement) {
        return null;
    }

    public JsonObject getAdvInfo(JsonObject extra) {
        return null;
    }

    public JsonObject getExtraInfo(JsonObject extra) {
        return null;
    }

    protected void startInit() {
    }

    protected void setInitState() {
    }

    public void onStartup() {
    }

    public void onAdvPrepare() {
    }

    public void onConfigReceived(JsonValue config) {
    }

    public void handleResponse(JsonValue response) {
    }

    public void closeAd() {
    }

    protected void onReleaseAd() {
    }

    protected void onResetAd() {
    }

    protected void onFinishAd() {
    }

    /** The object's name: its placement id, unless it names itself after its module. */
    public String getAdvName() {
        // getAdapterName follows any override of this method.
        return advId;
    }

    public String getAdapterName() {
        return getAdvName();
    }

    public String getExtra(String key) {
        return null;
    }

    public String getParam(String key) {
        return null;
    }

    public String getSlotCode(String placementId) {
        return null;
    }

    public String getPlatformId(String placementId) {
        return null;
    }

    public JsonObject buildExtra(JsonObject extra) {
        return null;
    }

    public JsonObject buildResult(JsonObject result) {
        return null;
    }

    // called by the framework

    /** The module's word that its ad SDK is ready; kept until the object is started. */
    public void setAdVisible(boolean visible) {
        // Stored even before start, so start passes on the latest word. After start every call
        // reaches setReady, repeated values included.
        this.visible = visible;
        if (started) {
            setReady(visible);
        }
    }

    /** The activity this object shows on is there: passes on the module's word. */
    public void start() {
        // Runs once; a second start neither calls setReady nor onStart again.
        if (!started) {
            started = true;
            // setReady runs before onStart, so onStart sees what setReady set up.
            setReady(visible);
            onStart();
        }
    }

    // identity

    public String getAdvId() {
        return advId;
    }

    public String getAdvKey() {
        return advKey;
    }

    public String getAdvTypeName() {
        return advType;
    }

    public void setSdkName(String name) {
        sdkName = name;
    }

    public String getSdkName() {
        return sdkName;
    }

    public void setAdvSubType(String subType) {
        advSubType = subType;
    }

    public void setLoadStateName(String name) {
        loadStateName = name;
    }

    // load state

    public void setAdvState(int value) {
        advState = value;
    }

    public int getLoadState() {
        return advState;
    }

    /** Marks loading and loads. */
    public void requestLoad() {
        // Set before loadAdv, so a state that loadAdv sets while it runs is not overwritten by
        // this line.
        setAdvState(2);
        loadAdv();
    }

    /** Loads again after RETRY_DELAY_MILLIS. */
    public void retryLoad() {
        // Clears every post of this handler, a pending scheduleRefresh load included. Only the
        // newest retry waits.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestLoad();
            }
        }, RETRY_DELAY_MILLIS);
    }

    /** Loads (again) on the main looper. */
    public void scheduleRefresh() {
        // Nothing is cleared here, so two calls post two loads.
        handler.post(new Runnable() {
            @Override
            public void run() {
                requestLoad();
            }
        });
    }

    // the show in progress

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    public boolean isShowing() {
        return showing;
    }

    public void setShowData(JsonObject data) {
        showData = data;
    }

    public JsonObject getShowData() {
        return showData;
    }

    // results

    /** Tells the game that the show it asked for failed. */
    public void callbackShowFailed(JsonValue data, String msg) {
        AdReporter.reportShowFailed(advKey, msg, data);
    }

    /** Posts an event on the bus: {"advKey","msg"}. */
    public void reportEvent(String name, String msg) {
        // A null msg is sent as "".
        EventBus.getInstance().post(name, new JsonObject().add("advKey", advKey).add("msg", msg == null ? "" : msg));
    }

    /** Tells the game that the ad earned its reward. */
    public void notifyReward() {
        // showData is passed as it stands and is null if setShowData never ran.
        AdReporter.sendToGame(AdReporter.REWARDED, advKey, "", showData);
    }

    /** Traces that the ad is on screen (the game is told through AdReporter). */
    public void notifyShown() {
        AdReporter.track("onScreen", advKey, null);
    }
}
