/*
 * Passes script calls to the ZhugeSDK singleton. initZhuge reads appKey and appChannel from the
 * module's zhuge feature config. identify and track forward a string and a JSON object taken from
 * the call's arguments, and the other methods turn on debug or log mode or flush. No method calls
 * back to the script, so callers get no success or error result.
 */
package com.zhuge.analysis.stat;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;

/**
 * 诸葛sdk UZMODULE 接口 供js调用诸葛sdk功能接口
 */
public class ModuleZhugeio extends UZModule {

    private static final String TAG = "ZhugeModule";

    public ModuleZhugeio(UZWebView webView) {
        super(webView);
    }
    
    public void jsmethod_initZhuge(UZModuleContext moduleContext) {
        // These keys come from the app's module config, not from the call's arguments.
        String appKey = getFeatureValue("zhuge", "appKey");
        String appChannel = getFeatureValue("zhuge", "appChannel");
        ZhugeSDK.getInstance().init(moduleContext.getContext(), appKey, appChannel);
    }

    public void jsmethod_identify(UZModuleContext moduleContext) {
        String uid = moduleContext.optString("uid", null);
        JSONObject userPro = moduleContext.optJSONObject("userPro");
        // The first argument is passed as null here and in track, so the SDK receives no context
        // for these calls.
        ZhugeSDK.getInstance().identify(null, uid, userPro);
    }

    public void jsmethod_track(UZModuleContext moduleContext) {
        String eventName = moduleContext.optString("eventName", null);
        JSONObject eventPro = moduleContext.optJSONObject("eventPro");
        ZhugeSDK.getInstance().track(null, eventName, eventPro);
    }

    public void jsmethod_openDebug(UZModuleContext moduleContext) {
        ZhugeSDK.getInstance().openDebug();
    }

    public void jsmethod_openLog(UZModuleContext moduleContext) {
        ZhugeSDK.getInstance().openLog();
    }

    public void jsmethod_flush(UZModuleContext moduleContext) {
        // Unlike identify and track, flush passes the module context's Android context.
        ZhugeSDK.getInstance().flush(moduleContext.getContext());
    }

}
