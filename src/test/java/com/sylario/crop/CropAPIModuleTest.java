/*
 * Checks the crop flow under Robolectric: each test calls cropImage70 on an engine Activity,
 * builds the CropActivity it starts and taps a choice. It then answers the pick, camera and crop
 * requests itself and returns the closed screen's result to the engine, which is when any reply
 * reaches replies. The helpers share state: open sets screen and screenRequest, which view, answer
 * and assertClosed use, so open comes first.
 */
package com.sylario.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;

import com.uzmap.pkg.uzcore.UZResourcesIDFinder;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CropAPIModuleTest {

	private static final Uri PHOTO = Uri.parse("content://media/external/images/media/7");
	private final Activity engine = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * Filled by the reply callback and kept across every open in a test, so one emptiness check
	 * can cover several flows.
	 */
	private final List<JSONObject> replies = new ArrayList<>();
	private Intent screenRequest;
	private CropActivity screen;

	/** cropImage70 called as the engine does; the screen that it starts opens and the choice is tapped. */
	private void open(String args, String choice) throws Exception {
		new CropAPIModule(new UZWebView(engine, new JSONObject()))
				.jsmethod_cropImage70(new UZModuleContext(engine, new JSONObject(args), replies::add));
		screenRequest = shadowOf(engine).getNextStartedActivityForResult().intent;
		screen = Robolectric.buildActivity(CropActivity.class, screenRequest).setup().get();
		if (choice != null) {
			view(choice).performClick();
		}
	}

	private View view(String id) {
		return screen.findViewById(UZResourcesIDFinder.getResIdID(id));
	}

	private void touchOutside() {
		// An ACTION_DOWN at (1,1) on v_other_wang70; the cancel test expects this to close the
		// screen.
		view("v_other_wang70").dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
	}

	/** Another app answers the screen's last request. */
	private Intent answer(Intent data) {
		// Takes the oldest unanswered request, so two calls answer two steps in order; with none
		// left, reading intent fails on null.
		Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
		shadowOf(screen).receiveResult(request, Activity.RESULT_OK, data);
		return request;
	}

	/** The engine hands the closed screen's result to the module. */
	private void assertClosed() {
		assertTrue(screen.isFinishing());
		shadowOf(engine).receiveResult(screenRequest, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/**
	 * Gives the aspect ratio and output size, with 0 for a missing extra, for example "2:1
	 * 100x50".
	 */
	private static String size(Intent crop) {
		return crop.getIntExtra("aspectX", 0) + ":" + crop.getIntExtra("aspectY", 0)
				+ " " + crop.getIntExtra("outputX", 0) + "x" + crop.getIntExtra("outputY", 0);
	}

	@Test
	public void galleryPhotoComesBackCroppedAsBase64Jpeg() throws Exception {
		open("{cropX: 2, cropY: 1}", null);
		assertEquals(View.VISIBLE, view("ll_root_wang70").getVisibility());
		view("tv_photo_wang70").performClick();
		assertEquals(Intent.ACTION_PICK, answer(new Intent().setData(PHOTO)).getAction());
		// The second request is the crop of PHOTO, and its bitmap comes back in the data extra.
		Intent crop = answer(new Intent().putExtra("data", Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888)));
		assertEquals(PHOTO, crop.getData());
		assertEquals("2:1 100x50", size(crop));
		assertClosed();

		byte[] jpeg = Base64.decode(replies.get(0).getString("img"), Base64.DEFAULT);
		assertEquals((byte) 0xD8, jpeg[1]);
		Bitmap decoded = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		assertEquals("100x50", decoded.getWidth() + "x" + decoded.getHeight());
	}

	@Test
	public void cameraPhotoOnTheCardGoesToCrop() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		open("{}", "tv_camera_wang70");
		// peek leaves the camera request pending, so the next answer still goes to it.
		Uri output = shadowOf(screen).peekNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The photo is put at the output path, as a camera would; answering null then leads to a
		// crop request on that Uri.
		assertTrue(new File(output.getPath()).createNewFile());
		answer(null);
		assertEquals(output, answer(null).getData());
	}

	@Test
	public void cameraWithoutCardShowsToast() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		open("{}", "tv_camera_wang70");
		// Without a mounted card the camera request still starts, but it carries no output Uri.
		assertFalse(answer(null).hasExtra(MediaStore.EXTRA_OUTPUT));
		assertEquals("未找到存储卡，无法存储照片！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cancelledStepsCloseWithoutReply() throws Exception {
		// Five cancel paths in turn: cancel button, touch outside, empty pick, crop answer without
		// a bitmap, and camera with no file written; each must close the screen without a reply.
		open("{}", "tv_cancel_wang70");
		assertClosed();
		open("{}", null);
		touchOutside();
		assertClosed();
		open("{}", "tv_photo_wang70");
		answer(null);
		assertClosed();
		open("{}", "tv_photo_wang70");
		answer(new Intent().setData(PHOTO));
		answer(new Intent());
		assertClosed();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		open("{}", "tv_camera_wang70");
		answer(null);
		assertClosed();
		assertTrue(replies.isEmpty());
	}

	@Test
	public void zeroCropSizeIsTakenAsOne() throws Exception {
		// Both size tests fit 50 pixels a unit: 2:1 gave 100x50, and 0:0, taken as 1:1, gives
		// 50x50.
		open("{cropX: 0, cropY: 0}", "tv_photo_wang70");
		answer(new Intent().setData(PHOTO));
		assertEquals("1:1 50x50", size(answer(null)));
	}
}
