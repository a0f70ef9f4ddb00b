package com.uzmap.pkg.uzcore;

import android.content.Context;

/**
 * Stand-in for the app engine's resource lookup (the engine can't be had here): finds the app's
 * resource of a name and type, in place of R.
 */
public class UZResourcesIDFinder {

	private static Context sContext;

	static void init(Context context) {
		sContext = context.getApplicationContext();
	}

	public static int getResLayoutID(String name) {
		return find(name, "layout");
	}

	public static int getResIdID(String name) {
		return find(name, "id");
	}

	public static int getResAnimID(String name) {
		return find(name, "anim");
	}

	private static int find(String name, String type) {
		return sContext.getResources().getIdentifier(name, type, sContext.getPackageName());
	}
}
