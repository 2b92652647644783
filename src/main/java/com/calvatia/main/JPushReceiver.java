/*
 * Relays the push SDK's registration broadcast as an app broadcast named send_Registration_id,
 * carrying the id under regId.
 */
package com.calvatia.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送注册成功的广播：把注册id以"send_Registration_id"转给CommonActivity，由它绑定到当前用户
 */
public class JPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			Intent send = new Intent("send_Registration_id");
			send.putExtra("regId", intent.getStringExtra(JPushInterface.EXTRA_REGISTRATION_ID));
			// The permission argument limits delivery to receivers that hold JPUSH_MESSAGE.
			// Manifest resolves to the class in this package, not android.Manifest, because there
			// is no import.
			context.sendBroadcast(send, Manifest.permission.JPUSH_MESSAGE);
		}
	}
}
