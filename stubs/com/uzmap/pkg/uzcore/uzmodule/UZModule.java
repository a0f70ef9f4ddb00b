package com.uzmap.pkg.uzcore.uzmodule;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;

import com.uzmap.pkg.uzcore.UZWebView;

import org.json.JSONObject;

/**
 * Stand-in for the app engine's module base class (the engine can't be had here). Activities
 * started here run from the engine's Activity, and their results come back to this module.
 */
public class UZModule {

	private final UZWebView mWebView;
	private ResultRouter mRouter;

	public UZModule(UZWebView webView) {
		mWebView = webView;
	}

	public Context getContext() {
		return mWebView.getContext();
	}

	public void startActivityForResult(Intent intent, int requestCode) {
		if (mRouter == null) {
			mRouter = new ResultRouter();
			mRouter.mModule = this;
			mWebView.getContext().getFragmentManager().beginTransaction().add(mRouter, null).commitNow();
		}
		mRouter.startActivityForResult(intent, requestCode);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public String getFeatureValue(String feature, String param) {
		JSONObject params = mWebView.getFeatures().optJSONObject(feature);
		return params == null ? null : params.optString(param, null);
	}

	/** The engine's Activity hands the results of this module's requests to this fragment. */
	public static class ResultRouter extends Fragment {

		UZModule mModule;

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			mModule.onActivityResult(requestCode, resultCode, data);
		}
	}
}
