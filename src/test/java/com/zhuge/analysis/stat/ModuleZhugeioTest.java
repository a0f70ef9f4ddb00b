/*
 * Checks the analytics module through the collector file in the engine's files folder and through
 * the log. js builds a fresh module from features and invokes jsmethod_ methods by name with JSON
 * arguments. The tests cover the order and content of flushed events, debug sending each event at
 * once, log output, and no output without a feature config.
 */
package com.zhuge.analysis.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ModuleZhugeioTest {

	private final Activity engine = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * Read when js builds the module, so a test may replace it first, as the no-config test does.
	 */
	private String features = "{zhuge: {appKey: 'key-1', appChannel: 'store'}}";

	/** Calls jsmethod_ methods by name, as the engine does for page JS, on a module made for this config. */
	private void js(String... calls) throws Exception {
		ModuleZhugeio module = new ModuleZhugeio(new UZWebView(engine, new JSONObject(features)));
		// Arguments alternate between method name and JSON, so an odd count runs past the array's
		// end.
		for (int i = 0; i < calls.length; i += 2) {
			ModuleZhugeio.class.getMethod("jsmethod_" + calls[i], UZModuleContext.class)
					.invoke(module, new UZModuleContext(engine, new JSONObject(calls[i + 1]), null));
		}
	}

	private String collector() throws Exception {
		File file = new File(engine.getFilesDir(), ZhugeSDK.COLLECTOR);
		// A missing file gives "", which is what a run that never flushes compares to.
		return file.exists() ? new String(Files.readAllBytes(file.toPath())) : "";
	}

	@Test
	public void flushSendsRecordedEventsInOrder() throws Exception {
		js("initZhuge", "{}", "identify", "{uid: 'u7', userPro: {age: 30}}",
				"track", "{eventName: 'open', eventPro: {page: 'home'}}",
				"track", "{eventName: 'pay', eventPro: {sum: 3}}", "flush", "{}", "flush", "{}");
		String head = "{'appKey':'key-1','appChannel':'store',";
		// The expected text depends on the key order appKey, appChannel, kind, name key,
		// properties, in which the events are built; the second flush adds nothing because the
		// first empties the queue.
		assertEquals((head + "'kind':'identify','uid':'u7','properties':{'age':30}}\n"
				+ head + "'kind':'track','event':'open','properties':{'page':'home'}}\n"
				+ head + "'kind':'track','event':'pay','properties':{'sum':3}}\n").replace('\'', '"'), collector());
	}

	@Test
	public void debugSendsEachEventAtOnce() throws Exception {
		js("initZhuge", "{}", "openDebug", "{}", "track", "{eventName: 'open'}");
		assertTrue(collector().contains("\"event\":\"open\""));
	}

	@Test
	public void logWritesEachEvent() throws Exception {
		js("initZhuge", "{}", "openLog", "{}", "track", "{eventName: 'open'}");
		assertTrue(ShadowLog.getLogsForTag("ZhugeSDK").stream().anyMatch(log -> log.msg.contains("\"open\"")));
	}

	@Test
	public void initWithoutFeatureConfigIsRefused() throws Exception {
		features = "{}";
		js("initZhuge", "{}", "track", "{eventName: 'open'}", "flush", "{}");
		assertEquals("", collector());
	}
}
