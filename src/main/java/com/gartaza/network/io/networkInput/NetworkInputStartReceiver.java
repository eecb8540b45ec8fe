/*
 * On the start broadcast action, calls start() on a statically held handler if one is set;
 * clearHandler drops the handler so later start broadcasts do nothing.
 */
package com.gartaza.network.io.networkInput;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetworkInputStartReceiver extends BroadcastReceiver {

	private static NetworkInputHandler sHandler;

	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals("com.estsoft.gartaza.nio.start")){
			if(sHandler != null){
				sHandler.start();
			}
		}
	}

	public static void clearHandler(){
		sHandler = null;
	}
}
