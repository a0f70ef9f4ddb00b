/*
 * Exposes a script method that opens CropActivity with the requested aspect ratio. When the crop
 * succeeds, it returns the Base64 image to the saved script callback as an img field. The callback
 * waits in a field between the launch and onActivityResult.
 */
package com.sylario.crop;

import android.content.Intent;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONException;
import org.json.JSONObject;

public class CropAPIModule extends UZModule{
	
	private UZModuleContext mJsCallback;

	public CropAPIModule(UZWebView webView) {
		super(webView);
		
	}

	public void jsmethod_cropImage70(UZModuleContext moduleContext){   //裁剪图片
		// A second call before a result arrives replaces this callback, so only the latest caller
		// is answered.
		mJsCallback = moduleContext;
		// Both values default to 1 when the script omits them, giving a square crop.
		int cropX = moduleContext.optInt("cropX", 1);
		int cropY = moduleContext.optInt("cropY", 1);
		startActivityForResult(new Intent(getContext(),CropActivity.class).putExtra("cropX", cropX).putExtra("cropY", cropY),Constant.CROP_RESULT);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// CROP_RESULT serves as the request code used above and as the result code CropActivity
		// sets on success, so both must match.
		if(requestCode == Constant.CROP_RESULT && resultCode == Constant.CROP_RESULT){
			String image = data.getStringExtra("result");
			if(image != null && mJsCallback != null){
				try {
		        	JSONObject responseJO = new JSONObject();
		        	responseJO.put("img", image);
		        	mJsCallback.success(responseJO, true);
		        	// Cleared so each crop answers its caller once.
		        	mJsCallback = null;
				} catch (JSONException e) {
		        	e.printStackTrace();
				}
			}
		}
	}
}
