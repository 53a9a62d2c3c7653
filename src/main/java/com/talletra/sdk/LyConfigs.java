/*
 * Holds the payment notification address that ThirdPtf.Purchase passes to the SDK.
 */
package com.talletra.sdk;

public class LyConfigs {
	// 支付结果的服务端通知地址
	 public final static String notifyUrl =
	 "http://billing.example/pay/beltevik/pay.php";
}
