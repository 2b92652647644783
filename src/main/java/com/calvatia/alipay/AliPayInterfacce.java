/*
 * Starts a payment: builds a quoted key=value order string, hands it to the SDK's PayTask on a new
 * thread, and reports the raw result back through the caller's Handler.
 */
package com.calvatia.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * 支付宝支付
 * pay() makes a new order number (kept in OutTradeNo for the caller's report to the server),
 * builds the order string from its arguments and runs the SDK's pay off the UI thread. The
 * handler then gets what = 1 with the raw result in obj and the caller's tag in arg1.
 */
public class AliPayInterfacce {
	private static final int SDK_PAY_FLAG = 1;
	// 最近一次支付的商户订单号
	public static String OutTradeNo;

	public void pay(final Activity act, String subject, String body, String price, final int tag, final Handler h) {
		// OutTradeNo must be set before getOrderInfo runs, because that method reads the static
		// field rather than taking the number as a parameter; a second pay() call replaces the
		// value the first one stored.
		OutTradeNo = getOutTradeNo();
		final String payInfo = getOrderInfo(subject, body, price);
		// PayTask.pay 会阻塞，不能在 UI 线程调用
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Blocks until the payment flow finishes and returns the raw status string that
				// Result parses.
				String result = new PayTask(act).pay(payInfo);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				msg.arg1 = tag;
				// The message is handled on the Handler's own thread, so a Handler created on the
				// UI thread can update views there.
				h.sendMessage(msg);
			}
		}).start();
	}

	// 订单信息
	private String getOrderInfo(String subject, String body, String price) {
		// Fields are joined with & and each value is wrapped in double quotes; price goes into
		// total_fee exactly as given, with no formatting.
		return "out_trade_no=\"" + OutTradeNo + "\"" + "&subject=\"" + subject + "\"" + "&body=\"" + body + "\""
				+ "&total_fee=\"" + price + "\"" + "&service=\"mobile.securitypay.pay\"" + "&payment_type=\"1\""
				+ "&_input_charset=\"utf-8\"";
	}

	// 订单号：月日时分秒加 5 位随机数，共 15 位
	private String getOutTradeNo() {
		String key = new SimpleDateFormat("MMddHHmmss", Locale.US).format(new Date());
		// nextInt(100000) gives 0 to 99999 and %05d pads it, so 42 becomes 00042; with the 10 date
		// digits the number always has 15 characters.
		return key + String.format(Locale.US, "%05d", new Random().nextInt(100000));
	}
}
