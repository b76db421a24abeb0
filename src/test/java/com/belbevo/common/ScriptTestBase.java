package com.belbevo.common;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Starts BelbeVo as Android does and reads what reaches the script and the SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScriptTestBase {

	protected BelbeVo activity;
	protected long launchedAt;

	@Before
	public void launch() {
		// Taken before setup, so launch timers are measured from here.
		launchedAt = SystemClock.uptimeMillis();
		activity = Robolectric.buildActivity(BelbeVo.class).setup().get();
	}

	/** The lines of JavaScript handed to evalString, once the queued work has run. */
	protected static List<String> script() {
		return logs("Cocos2dxJavascriptJavaBridge");
	}

	protected static List<String> logs(String tag) {
		// Queued and delayed main-looper tasks run first, so posted answers are logged before
		// reading.
		shadowOf(Looper.getMainLooper()).runToEndOfTasks();
		List<String> lines = new ArrayList<>();
		// ShadowLog keeps every line since launch. A mid-test call only runs tasks, and later
		// calls still return earlier lines.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			lines.add(item.msg);
		}
		return lines;
	}

	/** The line that answers listener with event and a param that needs no escaping. */
	protected static String answer(int listener, String event, String param) {
		// Reserve is always false here. The param is put in as it is.
		return "require('DY').utils.popInvoke(" + listener + ", false)('{\"event\":\"" + event + "\",\"param\":\"" + param + "\"}')";
	}

	/** A JSON param as it stands in the line: each quote escaped twice over. */
	protected static String quoted(String json) {
		// Each quote becomes three backslashes and a quote, e.g. {"a":1} gives {\\\"a\\\":1}.
		return json.replace("\"", "\\\\\\\"");
	}
}
