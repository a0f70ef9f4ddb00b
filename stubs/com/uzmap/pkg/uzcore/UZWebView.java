package com.uzmap.pkg.uzcore;

import android.app.Activity;

import org.json.JSONObject;

/**
 * Stand-in for the app engine's page (the engine is a host program that can't be had here).
 * The host makes it on the engine's Activity and hands over the app's feature config:
 * {"feature name": {"param name": "value"}}.
 */
public class UZWebView {

	private final Activity mActivity;
	private final JSONObject mFeatures;

	public UZWebView(Activity activity, JSONObject features) {
		mActivity = activity;
		mFeatures = features;
		UZResourcesIDFinder.init(activity);
	}

	public Activity getContext() {
		return mActivity;
	}

	public JSONObject getFeatures() {
		return mFeatures;
	}
}
