package com.belbevo.common;

import static org.junit.Assert.assertEquals;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class DYLoginMgrTest extends ScriptTestBase {

	@Test
	public void initLoginAndLogoutAnswerTheirListeners() {
		DYLoginMgr.init("cfg", "1");
		DYLoginMgr.login("", "2");
		DYLoginMgr.regLogout("", "9");
		// logout answers the listener given to regLogout (9), not its own (4), so only three lines
		// are expected.
		DYLoginMgr.logout("", "4");

		List<String> lines = script();
		lines.set(1, lines.get(1).replaceAll("[0-9a-f]{8}-[0-9a-f-]{27}", "X"));
		assertEquals(Arrays.asList(answer(1, "SUCC", "cfg"),
				answer(2, "SUCC", quoted("{\"id\":\"\",\"openId\":\"X\",\"token\":\"X\"}")),
				answer(9, "SUCC", "{}")), lines);
	}

	@Test
	public void failedLoginFailsAndAWaitingLoginTurnsAwayOthersUntilItsAnswer() {
		try {
			MiCommplatform.loginCode = -1;
			DYLoginMgr.login("", "2");
			// -18006 leaves login 3 in progress. Login 4 and init 5 fail while it waits, and
			// finishLoginProcess then answers 3.
			MiCommplatform.loginCode = -18006;
			DYLoginMgr.login("", "3");
			DYLoginMgr.login("", "4");
			DYLoginMgr.init("cfg", "5");
			MiCommplatform.loginListener.finishLoginProcess(0, new MiAccountInfo("u-7", "s-7"));
		} finally {
			MiCommplatform.loginCode = 0;
		}

		assertEquals(Arrays.asList(answer(2, "FAIL", "{}"), answer(4, "FAIL", "{}"), answer(5, "FAIL", "cfg"),
				answer(3, "SUCC", quoted("{\"id\":\"\",\"openId\":\"u-7\",\"token\":\"s-7\"}"))), script());
	}
}
