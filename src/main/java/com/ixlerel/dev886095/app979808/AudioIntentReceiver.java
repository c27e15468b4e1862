/*
 * A broadcast receiver whose onReceive is empty, so any intent it receives is ignored.
 */
package com.ixlerel.dev886095.app979808;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioIntentReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
