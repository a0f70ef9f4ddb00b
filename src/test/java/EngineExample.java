/*
 * Drives both modules under Robolectric as the app engine would and prints what they return. The
 * cropImage70 reply runs only after the hand-played pick and crop answers close the screen and its
 * result is passed back to the engine Activity. The analytics calls run as init, identify, track,
 * flush, because events are recorded only after init and reach the collector file only through
 * flush.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;

import com.sylario.crop.CropAPIModule;
import com.sylario.crop.CropActivity;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.zhuge.analysis.stat.ModuleZhugeio;
import com.zhuge.analysis.stat.ZhugeSDK;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/**
 * The start, no test: plays the app engine's part under Robolectric (the Android host here),
 * calls both modules as page JS does and prints what they hand back.
 * Run: mvn -B test -Dtest=EngineExample
 */
@RunWith(RobolectricTestRunner.class)
public class EngineExample {

	@Test
	public void run() throws Exception {
		Activity engine = Robolectric.buildActivity(Activity.class).setup().get();
		// The zhuge entry's appKey and appChannel are copied into every analytics event.
		UZWebView page = new UZWebView(engine, new JSONObject("{zhuge: {appKey: 'demo-key', appChannel: 'demo'}}"));
		// The callback runs later, when the screen's result reaches the engine; cropX 2 and cropY
		// 1 ask for a 2:1 crop.
		new CropAPIModule(page).jsmethod_cropImage70(new UZModuleContext(engine, new JSONObject("{cropX: 2, cropY: 1}"), reply -> {
			byte[] jpeg = Base64.decode(reply.optString("img"), Base64.DEFAULT);
			// A JPEG begins with FF D8, so these two bytes show that the reply decoded to one.
			System.out.printf("cropImage70 -> img: %d base64 chars, a JPEG of %d bytes starting %02X %02X%n",
					reply.optString("img").length(), jpeg.length, jpeg[0], jpeg[1]);
		}));
		// The gallery and crop apps' answers are played here.
		Intent screenRequest = shadowOf(engine).getNextStartedActivityForResult().intent;
		// Robolectric only records the started intent, so the screen is built from it by hand.
		CropActivity screen = Robolectric.buildActivity(CropActivity.class, screenRequest).setup().get();
		screen.findViewById(UZResourcesIDFinder.getResIdID("tv_photo_wang70")).performClick();
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/images/1")));
		Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
		// Sized from the crop request's outputX and outputY, which CropAPIModuleTest shows as
		// 100x50 for this 2:1 request.
		Bitmap cropped = Bitmap.createBitmap(crop.getIntExtra("outputX", 0), crop.getIntExtra("outputY", 0), Bitmap.Config.ARGB_8888);
		shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		shadowOf(engine).receiveResult(screenRequest, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());

		ModuleZhugeio zhuge = new ModuleZhugeio(page);
		UZModuleContext noArgs = new UZModuleContext(engine, new JSONObject(), null);
		zhuge.jsmethod_initZhuge(noArgs);
		zhuge.jsmethod_identify(new UZModuleContext(engine, new JSONObject("{uid: 'user-1', userPro: {city: 'Hangzhou'}}"), null));
		zhuge.jsmethod_track(new UZModuleContext(engine, new JSONObject("{eventName: 'crop', eventPro: {cropX: 2}}"), null));
		zhuge.jsmethod_flush(noArgs);
		System.out.println("analytics collector:");
		Files.readAllLines(new File(engine.getFilesDir(), ZhugeSDK.COLLECTOR).toPath()).forEach(System.out::println);
	}
}
