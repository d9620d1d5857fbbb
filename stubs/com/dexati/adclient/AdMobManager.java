/*
 * Stand-in for the maker's ad client, which no registry here serves: there is no ad network, so no
 * ad is ever ready and show() shows nothing.
 */
package com.dexati.adclient;

import android.app.Application;

public class AdMobManager {

	public static boolean isReady(Application application) {
		return false;
	}

	public static void show() {
	}
}
