/*
 * The run test drives the app from a step file. After launch and signing, each non-blank, non-'#'
 * line is either a view action (click, show, type) or a reflective static call. settle runs after
 * every step, so its output follows that step's "> line" echo. The counters mLogsShown and
 * mToastsShown, and the last dialog mDialogShown, persist across settles, so each log line, toast
 * and dialog is printed only once.
 */
package com.belbevo.common;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The program's start, with Robolectric as its Android host: launches BelbeVo as Android does,
 * signs the package as an installed app is, then runs the steps of the file -Dscript names, one
 * a line (see README.md), and prints what each gives.
 */
@RunWith(RobolectricTestRunner.class)
public class BelbeVoStart {

	private static final List<String> STAND_IN_TAGS = Arrays.asList("Cocos2dxJavascriptJavaBridge", "Cocos2dxHelper", "MiCommplatform");

	private BelbeVo mActivity;
	/**
	 * This is the index of the first log entry not yet examined.
	 */
	private int mLogsShown = 0;
	private int mToastsShown = 0;
	private Dialog mDialogShown = null;

	@Test
	public void run() throws Exception {
		mActivity = Robolectric.buildActivity(BelbeVo.class).setup().get();
		byte[] cert = Files.readAllBytes(Paths.get("src/test/resources/belbevo.cer"));
		// The package gets the test certificate before any step runs, so code that reads the app's
		// signature (K_APK_INFO) sees a real value.
		shadowOf(mActivity.getPackageManager()).getInternalMutablePackageInfo(mActivity.getPackageName()).signatures = new Signature[] { new Signature(cert) };
		// Work queued at launch runs and prints before the first step.
		settle();

		for (String line : Files.readAllLines(Paths.get(System.getProperty("script")), StandardCharsets.UTF_8)) {
			// Only a '#' in the first column marks a comment line; an indented '#' line is run as
			// a step.
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			System.out.println("> " + line);
			// The limit of 3 keeps the rest of a type line whole. "type code_input AB 12" gives
			// words[2] = "AB 12".
			String[] words = line.split(" ", 3);
			if (words[0].equals("click")) {
				// An id with no view makes find return null, and the step throws, which ends the
				// run.
				find(words[1]).performClick();
			}
			else if (words[0].equals("show")) {
				View view = find(words[1]);
				// GONE and INVISIBLE both print as "hidden". The text is added only for TextView
				// and its subclasses such as EditText and Button.
				System.out.println(words[1] + ": " + (view.getVisibility() == View.VISIBLE ? "visible " : "hidden ")
						+ (view instanceof TextView ? ((TextView) view).getText() : ""));
			}
			else if (words[0].equals("type")) {
				((EditText) find(words[1])).setText(words.length > 2 ? words[2] : "");
			}
			else {
				// Any other first word is taken as Class.method, and the rest of the line is its
				// argument text.
				call(words[0], line.substring(words[0].length()).trim());
			}
			settle();
		}
	}

	// "Class.method arg1 | arg2": a public static method of com.belbevo.common, its int and boolean
	// arguments given as text, as the engine's script bridge passes them.
	private void call(String name, String rest) throws Exception {
		// The -1 limit keeps empty trailing arguments, so "a |" gives two args. A name with
		// nothing after it gives zero args.
		String[] args = rest.isEmpty() ? new String[0] : rest.split("\\|", -1);
		String[] parts = name.split("\\.");
		Method method = null;
		// A method is matched by name and argument count only. When several match, the last one in
		// getMethods order wins. When none match, method stays null and the call fails below.
		for (Method m : Class.forName("com.belbevo.common." + parts[0]).getMethods()) {
			if (m.getName().equals(parts[1]) && m.getParameterCount() == args.length) {
				method = m;
			}
		}
		Object[] values = new Object[args.length];
		for (int i = 0; i < args.length; i++) {
			Class<?> type = method.getParameterTypes()[i];
			String arg = args[i].trim();
			// Boolean.valueOf is true only for "true" in any case. Parameters of any other type
			// receive the trimmed text.
			values[i] = type == int.class ? Integer.valueOf(arg) : type == boolean.class ? Boolean.valueOf(arg) : arg;
		}
		Object ret = method.invoke(null, values);
		// For example, DYIAPMgr.init returns "", which prints "returns: ".
		if (method.getReturnType() != void.class) {
			System.out.println("returns: " + ret);
		}
	}

	private View find(String idName) {
		// getIdentifier gives 0 for an unknown name.
		int id = mActivity.getResources().getIdentifier(idName, "id", mActivity.getPackageName());
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Views of a showing dialog are not in the activity's hierarchy, so the latest dialog is
		// searched first.
		View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
		return view != null ? view : mActivity.findViewById(id);
	}

	// Lets main looper tasks, delayed ones too, and HTTP requests finish, then prints what they gave.
	private void settle() throws InterruptedException {
		// This loops because a finished request posts to the main looper, and a main-looper task
		// may start another request. runToEndOfTasks also runs delayed tasks by advancing the
		// clock.
		do {
			while (httpRunning()) {
				Thread.sleep(20);
			}
			shadowOf(Looper.getMainLooper()).runToEndOfTasks();
		} while (httpRunning() || !shadowOf(Looper.getMainLooper()).isIdle());

		List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
		for (; mLogsShown < logs.size(); mLogsShown++) {
			if (STAND_IN_TAGS.contains(logs.get(mLogsShown).tag)) {
				System.out.println(logs.get(mLogsShown).tag + ": " + logs.get(mLogsShown).msg);
			}
		}
		// When several toasts appeared since the last settle, only the latest one is printed.
		if (ShadowToast.shownToastCount() > mToastsShown) {
			mToastsShown = ShadowToast.shownToastCount();
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog != mDialogShown && dialog.isShowing()) {
			mDialogShown = dialog;
			System.out.println("dialog: " + dialog.getClass().getSimpleName());
		}
		// Each settle takes one started intent; any more wait for later settles.
		Intent started = shadowOf(mActivity).getNextStartedActivity();
		if (started != null) {
			System.out.println("started: " + started.getAction() + " " + started.getData());
		}
	}

	private static boolean httpRunning() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// This matches the thread name that DYHttpMgr.get gives each request thread.
			if (thread.getName().equals("DYHttpMgr")) {
				return true;
			}
		}
		return false;
	}
}
