// Stand-in for the Alipay SDK's PayTask: not a real payment. pay() records the order and answers
// unpaid (resultStatus 6001, the user left); only a test's own call setPaidForTest(true) makes it answer
// paid (resultStatus 9000).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PayTask {
	/** The order strings asked for, in order (for tests to read). */
	public static final List<String> payRequests = Collections.synchronizedList(new ArrayList<String>());

	private static volatile boolean paid = false;

	/** Only tests call this. */
	public static void setPaidForTest(boolean isPaid) {
		paid = isPaid;
	}

	public PayTask(Activity activity) {
	}

	/**
	 * Returns at once, whereas the real pay() shows Alipay's own screens and blocks until the user
	 * finishes.
	 */
	public String pay(String orderInfo) {
		payRequests.add(orderInfo);
		if (paid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={user left without paying};result={}";
	}
}
