package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;
import android.webkit.ValueCallback;

import org.json.JSONObject;

/**
 * Stand-in for one JS call into a module (the app engine can't be had here): its JSON arguments
 * and the page's JS callback.
 */
public class UZModuleContext {

	private final Context mContext;
	private final JSONObject mArgs;
	private ValueCallback<JSONObject> mCallback;

	public UZModuleContext(Context context, JSONObject args, ValueCallback<JSONObject> callback) {
		mContext = context;
		mArgs = args;
		mCallback = callback;
	}

	public Context getContext() {
		return mContext;
	}

	public int optInt(String name, int fallback) {
		return mArgs.optInt(name, fallback);
	}

	public String optString(String name, String fallback) {
		return mArgs.optString(name, fallback);
	}

	public JSONObject optJSONObject(String name) {
		return mArgs.optJSONObject(name);
	}

	public void success(JSONObject result, boolean deleteCallback) {
		if (mCallback != null) {
			mCallback.onReceiveValue(result);
		}
		if (deleteCallback) {
			mCallback = null;
		}
	}
}
