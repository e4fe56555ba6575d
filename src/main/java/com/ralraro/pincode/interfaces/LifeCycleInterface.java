/*
 * Callback that PinActivity calls, passing itself, on resume, on pause and on each user
 * interaction.
 */
package com.ralraro.pincode.interfaces;

import android.app.Activity;

public interface LifeCycleInterface {
	void onActivityResumed(Activity activity);
	void onActivityPaused(Activity activity);
	void onActivityUserInteraction(Activity activity);
}
