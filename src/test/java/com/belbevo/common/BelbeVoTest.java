package com.belbevo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.View;

import com.belbevo.hyrj.mi.R;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

public class BelbeVoTest extends ScriptTestBase {

	// dy_main sits in the engine's frame layout; rl_loading1 hides at 2500 ms, rl_loading2 5000 ms later.
	@Test
	public void launchShowsLoadingViewsThatHideOnTime() {
		View loading1 = activity.findViewById(R.id.rl_loading1);
		View loading2 = activity.findViewById(R.id.rl_loading2);

		runUntil(2499);
		assertEquals(View.VISIBLE, loading1.getVisibility());
		runUntil(2500);
		assertEquals(View.INVISIBLE, loading1.getVisibility());
		runUntil(7499);
		assertEquals(View.VISIBLE, loading2.getVisibility());
		runUntil(7500);
		assertEquals(View.INVISIBLE, loading2.getVisibility());
	}

	private void runUntil(long msAfterLaunch) {
		// idleFor runs main-looper tasks due within the gap between now and the target offset from
		// launchedAt. For example, at 2499 ms the 2500 ms hide has not run yet.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(launchedAt + msAfterLaunch - SystemClock.uptimeMillis()));
	}

	@Test
	public void hideLoadingHidesBothAtOnce() {
		// Both views are hidden at once, without waiting for their timers.
		DYCommon.hideLoading("", "");

		assertEquals(View.INVISIBLE, activity.findViewById(R.id.rl_loading1).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.rl_loading2).getVisibility());
	}

	@Test
	public void userAgreementReachesTheSdkWithTheActivity() {
		DYCommon.UserAgreeProcotol();

		// The SDK receives the activity itself, as the logged class name BelbeVo shows.
		assertEquals(Arrays.asList("onUserAgreed BelbeVo", "requestPermission BelbeVo"), logs("MiCommplatform"));
	}

	@Test
	public void forcedQuitFinishesWithoutTheSdkDialog() {
		// "true" quits straight away: the activity finishes and the helper logs terminateProcess,
		// with no SDK call.
		DYCommon.tryQuit("true", "-1");

		assertTrue(activity.isFinishing());
		assertEquals(Collections.singletonList("terminateProcess"), logs("Cocos2dxHelper"));
		assertEquals(Collections.emptyList(), logs("MiCommplatform"));
	}

	@Test
	public void otherQuitGoesThroughTheSdkExitWhoseConfirmationKills() {
		// Clearing earlier kills lets wasKilled reflect only this call.
		ShadowProcess.clearKilledProcesses();
		DYCommon.tryQuit("0", "-1");

		assertEquals(Collections.singletonList("miAppExit 10001"), logs("MiCommplatform"));
		assertFalse(activity.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
