/*
 * Reports conversion events to a configurable URL as XOR-encoded JSON over HTTP POST: activate on
 * first launch, retain on a launch on the next calendar day, and paid on payment success. Reports
 * that cannot be sent or get no successful response are kept in a preference string set. They are
 * resent at init and when the network reconnects, and a successful post removes its entry. Launch
 * timestamps stored under the same preference name decide which type, if any, init sends.
 */
package cn.norrovia.module.sdk;

import androidx.annotation.NonNull;

import cn.norrovia.base.Log2;
import cn.norrovia.base.ULModuleBase;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.utils.HttpHelper;
import cn.norrovia.utils.PreferenceHelper;
import cn.norrovia.utils.ULOAID;
import cn.norrovia.utils.ULTool;
import cn.norrovia.utils.ULUserId;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import app.event.Event;
import app.event.EventBus;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ULHuaweiConvert extends ULModuleBase {
	private static final String logTag = "ULHuaweiConvert";
	/**
	 * Preference name under which launch times and cached reports are all stored.
	 */
	private static final String convertTag = "ULHuaweiConvert";
	private static final String KEY_FIRST_TIME = "firstTime"; // 首次启动时间
	private static final String KEY_SECOND_DAY_FIRST_TIME = "secondDayFirstTime"; // 第二日首次启动时间
	private static final String KEY_CACHE_REPORT_DATA = "cacheReportData"; // 缓存上报数据

	private static final String KEY_ACTIVATE = "activate"; // 激活
	private static final String KEY_RETAIN = "retain"; // 留存
	private static final String KEY_PAID = "paid"; // 付费用户
	/**
	 * Set in initModule before the first post. The event listeners read it later.
	 */
	private static String reportUrl = "";

	/**
	 * Read-modify-write of the cached set, where an identical string is stored once. Each report
	 * carries its own millisecond timestamp, so separate reports normally stay distinct.
	 */
	private void cacheReport(String data) {
		Log2.info(logTag, "cacheReportData?");
		Set<String> reportSet = PreferenceHelper.getInstance().getStringSet(NorroViaManager.getActivity(), convertTag, KEY_CACHE_REPORT_DATA, null);
		if (reportSet == null) {
			reportSet = new HashSet<>();
		}
		if (!reportSet.contains(data)) {
			Log2.info(logTag, "cacheReportData:" + data);
			reportSet.add(data);
			PreferenceHelper.getInstance().putStringSet(NorroViaManager.getActivity(), convertTag, KEY_CACHE_REPORT_DATA, reportSet);
		}
	}

	/**
	 * Resends every cached entry. An entry stays cached until a successful response removes it.
	 */
	private void reportCachedData() {
		Log2.info(logTag, "checkNotReportData?");
		Set<String> reportSet = PreferenceHelper.getInstance().getStringSet(NorroViaManager.getActivity(), convertTag, KEY_CACHE_REPORT_DATA, null);
		if (reportSet != null) {
			for (String data : reportSet) {
				Log2.info(logTag, "checkNotReportData:" + data);
				postReport(reportUrl, data);
			}
		}
	}

	/**
	 * 按数据长度取异或密钥进行编码
	 * 
	 * @param src 数据源
	 * @return 返回编码后的数据
	 */
	private byte[] xorEncode(String src) {
		// The key is the byte length mod 127, or 127 when that remainder is zero. For example, 200
		// bytes give key 73 and 254 bytes give 127. Every byte is XORed with that one key, so a
		// decoder can derive it from the body length.
		byte[] bytes = src.getBytes(Charset.forName("utf-8"));
		int xorKey = 127;
		if(bytes.length % xorKey != 0) {
			xorKey = bytes.length % xorKey;
		}
		byte[] result = new byte[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			result[i] = (byte) (bytes[i] ^ xorKey);
		}
		return result;
	}

	private boolean isFirstStart() {
		// A stored first-launch time of zero means initModule has never recorded a launch.
		return PreferenceHelper.getInstance().getLong(NorroViaManager.getActivity(), convertTag, KEY_FIRST_TIME, 0L) == 0L;
	}

	/**
	 * True only while no retain time is stored and today is exactly one calendar day after the
	 * first launch, using the default Calendar time zone. Across a year boundary it is true only
	 * when the first launch was on the last day of its year and today is day 1. Launching first
	 * two days later means the next-day condition never matches, so retain is never sent.
	 */
	private boolean isSecondDayFirstStart() {
		// 第二日首次启动时间为空
		if (PreferenceHelper.getInstance().getLong(NorroViaManager.getActivity(), convertTag, KEY_SECOND_DAY_FIRST_TIME, 0L) == 0L) {
			long firstTime = PreferenceHelper.getInstance().getLong(NorroViaManager.getActivity(), convertTag, KEY_FIRST_TIME, 0L);
			long nowTime = System.currentTimeMillis();
			Calendar firstCalendar = Calendar.getInstance();
			firstCalendar.setTimeInMillis(firstTime);
			Calendar nowCalendar = Calendar.getInstance();
			nowCalendar.setTimeInMillis(nowTime);
			int year = nowCalendar.get(Calendar.YEAR);
			int firstYear = firstCalendar.get(Calendar.YEAR);

			int nowDay = nowCalendar.get(Calendar.DAY_OF_YEAR);
			int firstDay = firstCalendar.get(Calendar.DAY_OF_YEAR);

			if (year == firstYear) {
				if(nowDay - firstDay == 1) {
					return true;
				}
			} else { // 当前年份比上一次启动年份大1年
				if (year - firstYear == 1 && firstDay == firstCalendar.getActualMaximum(Calendar.DAY_OF_YEAR)
						&& nowDay == 1) {// 上一次是当年最后一天，这次是当年第一天
					// 是第二天
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * When offline, the data is cached without any request. Once a request is made, a failure or a
	 * non-success status caches it, and success removes it from the cache. An exception thrown by
	 * the post call itself is only printed.
	 */
	private void postReport(String url, String data) {
		Log2.info(logTag, "post:" + data);
		if (!ULTool.isNetworkConnected(NorroViaManager.getActivity())) {
			Log2.debug(logTag, "网络未连接");
			cacheReport(data);
			return;
		}
		byte[] postEncrypt = xorEncode(data);
		Log2.info(logTag, "postEncrypt:" + new String(postEncrypt));
		// The encoded bytes are sent as the raw body with no media type.
		RequestBody postBody = RequestBody.create(postEncrypt);
		try {
			HttpHelper.post(url, null, postBody, new Callback() {

				@Override
				public void onFailure(@NonNull Call call, @NonNull IOException ioException) {
					Log2.debug(logTag, "onFailure:" + ioException.getMessage());
					cacheReport(data);
				}

				@Override
				public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
					Log2.info(logTag, "onResponse:");
					if (response != null && response.isSuccessful()) {
						Log2.info(logTag, "onResponse:" + response.message());
						// Reading string() consumes the body. The else branch closes the response
						// itself instead.
						Log2.info(logTag, "onResponse:" + response.body().string());
						removeCachedReport(data);
					} else {
						if (response != null) {
							response.close();
						}
						cacheReport(data);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void removeCachedReport(String data) {
		Log2.info(logTag, "removeReportData?");
		Set<String> reportSet = PreferenceHelper.getInstance().getStringSet(NorroViaManager.getActivity(), convertTag, KEY_CACHE_REPORT_DATA, null);
		if (reportSet != null) {
			if (reportSet.contains(data)) {
				Log2.info(logTag, "removeReportData:" + data);
				reportSet.remove(data);
				PreferenceHelper.getInstance().putStringSet(NorroViaManager.getActivity(), convertTag, KEY_CACHE_REPORT_DATA, reportSet);
			}
		}
	}

	/**
	 * sdkUserId gets the channel id appended, so a user id "abc" with channel "5" becomes "abc_5".
	 * The timestamp is sent as a string of epoch milliseconds.
	 */
	private JsonObject buildReportData(String type) {
		String megadataId = ULTool.getConfigString("s_sdk_common_account_id", "0");
		// SDK账号ID
		String sdkUserId = ULUserId.get(NorroViaManager.getActivity());
		String copChannelId = ULTool.getConfigString("cop_channel_id", "0");
		sdkUserId += "_" + copChannelId;
		String oaid = ULOAID.getOAID();
		JsonObject info = new JsonObject();
		info.set("megadataId", megadataId);
		info.set("sdkUserId", sdkUserId);
		info.set("copChannelId", copChannelId);
		info.set("oaid", oaid);
		info.set("conversionType", type);
		info.set("timestamp", String.valueOf(System.currentTimeMillis()));
		return info;
	}

	private void registerEventListeners() {
		EventBus.getInstance().on("eventPaySuccessfully", -1, new Event.Listener() {
			@Override
			public void onEvent(Event event) {
				Log2.debug(logTag, "支付成功");
				JsonValue data = buildReportData(KEY_PAID);
				postReport(reportUrl, data.toString());
			}
		});
		// Resends the cache only when the changed network state is connected.
		EventBus.getInstance().on("eventOnNetworkChanged", -1, new Event.Listener() {
			@Override
			public void onEvent(Event event) {
				if (ULTool.isNetworkConnected(NorroViaManager.getActivity())) {
					// 重新上报
					reportCachedData();
				}
			}
		});
	}

	@Override
	public void initModule() {
		Log2.info(logTag, "onInitModule!");
		registerEventListeners();
		// reportUrl must be set before reportCachedData below, which posts to it.
		reportUrl = ULTool.getConfigString("s_sdk_huawei_convert_report_url",
				"http://report.example/android/huaweiupload");
		// 重新上报未上报的数据
		reportCachedData();
		String type = null;
		// Storing the first-launch time makes later inits skip activate. The retain check runs
		// only on inits after the first.
		if (isFirstStart()) {
			Log2.debug(logTag, "isFirstStart:" + isFirstStart());
			PreferenceHelper.getInstance().putLong(NorroViaManager.getActivity(), convertTag, KEY_FIRST_TIME, System.currentTimeMillis());
			type = KEY_ACTIVATE;
		} else if (isSecondDayFirstStart()) {
			Log2.debug(logTag, "isSecondDayFirstStart:" + isSecondDayFirstStart());
			// Storing the retain time makes isSecondDayFirstStart false from then on, so retain is
			// reported at most once.
			PreferenceHelper.getInstance().putLong(NorroViaManager.getActivity(), convertTag, KEY_SECOND_DAY_FIRST_TIME, System.currentTimeMillis());
			type = KEY_RETAIN;
		} else {
			Log2.debug(logTag, "not all");
			return;
		}

		JsonValue data = buildReportData(type);
		// 上报
		postReport(reportUrl, data.toString());
	}

	@Override
	public void stopModule() {

	}

	@Override
	public String dispatch(String param) {
		return null;
	}

	@Override
	public String getConfig(String param) {
		return null;
	}

	@Override
	public JsonObject getInfo(JsonObject param) {
		return null;
	}

}
