/*
 * Events count only after an init with a non-empty app key, and each init drops the queued ones;
 * flush appends the queue to the collector and empties it, while openDebug makes each record flush
 * at once.
 */
package com.zhuge.analysis.stat;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the analytics SDK, whose server can't be had here: events are queued and sent to a
 * collector, the file COLLECTOR in the app's files folder, one JSON object a line.
 */
public class ZhugeSDK {

	public static final String COLLECTOR = "zhuge_collector.jsonl";
	private static final String TAG = "ZhugeSDK";
	private static final ZhugeSDK INSTANCE = new ZhugeSDK();

	private final List<JSONObject> mQueue = new ArrayList<>();
	private Context mContext;
	private String mAppKey;
	private String mAppChannel;
	private boolean mDebug;
	private boolean mLog;

	public static ZhugeSDK getInstance() {
		return INSTANCE;
	}

	/** Starts a session; without an app key nothing is recorded until the next init. */
	public void init(Context context, String appKey, String appChannel) {
		mQueue.clear();
		mAppKey = TextUtils.isEmpty(appKey) ? null : appKey;
		if (mAppKey == null) {
			Log.e(TAG, "init refused: no app key");
			return;
		}
		mContext = context.getApplicationContext();
		mAppChannel = appChannel;
	}

	public void identify(Context context, String uid, JSONObject userPro) {
		record(context, "identify", "uid", uid, userPro);
	}

	public void track(Context context, String eventName, JSONObject eventPro) {
		record(context, "track", "event", eventName, eventPro);
	}

	public void openDebug() {
		mDebug = true;
	}

	public void openLog() {
		mLog = true;
	}

	public void flush(Context context) {
		if (mQueue.isEmpty()) {
			return;
		}
		File collector = new File((context != null ? context : mContext).getFilesDir(), COLLECTOR);
		try (FileWriter out = new FileWriter(collector, true)) {
			for (JSONObject event : mQueue) {
				out.write(event + "\n");
				log("sent", event);
			}
			mQueue.clear();
		} catch (IOException e) {
			Log.e(TAG, "flush failed", e);
		}
	}

	private void record(Context context, String kind, String nameKey, String name, JSONObject properties) {
		if (mAppKey == null) {
			return;
		}
		try {
			JSONObject event = new JSONObject().put("appKey", mAppKey).put("appChannel", mAppChannel)
					.put("kind", kind).put(nameKey, name).put("properties", properties);
			mQueue.add(event);
			log("recorded", event);
		} catch (JSONException e) {
			Log.e(TAG, "event not recorded", e);
		}
		if (mDebug) {
			flush(context);
		}
	}

	private void log(String what, JSONObject event) {
		if (mLog) {
			Log.i(TAG, what + " " + event);
		}
	}
}
