/*
 * Calls AliPayInterfacce.pay for a 6.0 item tagged 3 and captures the message it posts to the
 * given Handler. The test waits for that message and checks its what. It also checks that arg1
 * carries the tag back unchanged and the result status Result parses from obj.
 */
package com.calvatia.alipay;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.calvatia.BackendRule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AliPayInterfacceTest {

	@Test
	public void payAnswersUnpaidWithTheTag() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final Message[] got = new Message[1];
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Message.obtain(msg) copies the message, because the looper recycles the original
				// once handleMessage returns.
				got[0] = Message.obtain(msg);
			}
		};
		new AliPayInterfacce().pay(activity, "购买插件", "插件\n价格:￥6.0", "6.0", 3, handler);
		BackendRule.await(() -> got[0] != null);
		assertEquals(1, got[0].what);
		assertEquals(3, got[0].arg1);
		assertEquals("6001", new Result((String) got[0].obj).resultStatus);
	}
}
