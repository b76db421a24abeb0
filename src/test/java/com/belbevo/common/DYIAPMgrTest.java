package com.belbevo.common;

import static org.junit.Assert.assertEquals;

import com.xiaomi.gamecenter.sdk.MiCommplatform;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class DYIAPMgrTest extends ScriptTestBase {

	/**
	 * A price of 5.2 is sent as amount 6, rounded up.
	 */
	private static final String PAY = "{\"orderId\":\"o-1\",\"payCode\":\"gem\",\"price\":5.2}";

	// The billing stand-in answers unpaid.
	@Test
	public void payReachesTheSdkWithThePriceRoundedUpAndUnpaidFails() {
		DYIAPMgr.init("cfg", "1");
		DYIAPMgr.pay(PAY, "2");

		assertEquals(Collections.singletonList("miUniPay cpOrderId=o-1 cpUserInfo=gem amount=6 -18003"), logs("MiCommplatform"));
		assertEquals(Arrays.asList(answer(1, "SUCC", "cfg"), answer(2, "FAIL", quoted(PAY))), script());
	}

	@Test
	public void paidSucceedsWaitingTurnsAwayOthersAndNonJsonFails() {
		// payCode is a shared static, so it is restored in finally.
		int unpaid = MiCommplatform.payCode;
		try {
			MiCommplatform.payCode = 0;
			DYIAPMgr.pay(PAY, "3");
			script();
			// -18006 leaves payment 4 in progress. Payment 5 then fails at once, and
			// finishPayProcess(0) later answers 4 with SUCC. That is why 5 comes before 4 in the
			// expected list.
			MiCommplatform.payCode = -18006;
			DYIAPMgr.pay(PAY, "4");
			DYIAPMgr.pay("{}", "5");
			MiCommplatform.payListener.finishPayProcess(0);
			script();
			DYIAPMgr.pay("not json", "6");
		} finally {
			MiCommplatform.payCode = unpaid;
		}

		assertEquals(Arrays.asList(answer(3, "SUCC", quoted(PAY)), answer(5, "FAIL", "{}"), answer(4, "SUCC", quoted(PAY)),
				answer(6, "FAIL", "not json")), script());
	}
}
