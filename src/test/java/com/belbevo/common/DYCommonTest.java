package com.belbevo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;

import com.belbevo.hyrj.mi.R;
import com.belbevo.open.common.DYRateDlg;

import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class DYCommonTest extends ScriptTestBase {

	// The answer is one line of JavaScript, handed over on the GL thread.
	@Test
	public void notifyHandsTheScriptOneLine() {
		DYCommon.notifyScriptListener("SUCC", "ok", 5);

		assertEquals(Collections.singletonList(answer(5, "SUCC", "ok")), script());
	}

	@Test
	public void noListenerSendsNothingAndReserveOnlyWithARealListener() {
		// A listener of -1 sends nothing, with or without the reserve flag.
		DYCommon.notifyScriptListener("SUCC", "a", -1);
		DYCommon.notifyScriptListenerEx("SUCC", "b", -1, true);
		DYCommon.notifyScriptListenerEx("SUCC", "c", 5, false);
		// With a real listener, the flag shows up as popInvoke(5, true).
		DYCommon.notifyScriptListenerEx("SUCC", "d", 5, true);

		assertEquals(Arrays.asList(answer(5, "SUCC", "c"),
				"require('DY').utils.popInvoke(5, true)('{\"event\":\"SUCC\",\"param\":\"d\"}')"), script());
	}

	@Test
	public void paramIsEscapedForTheScriptAndUnparsableTextSendsNothing() {
		// Traced through: '"' becomes three backslashes and a quote, '\' becomes four backslashes,
		// a newline becomes two backslashes and n, and the apostrophe is dropped.
		DYCommon.notifyScriptListener("SUCC", "a\"b\\c\nd'e", 5);
		// A null param is sent as "{}".
		DYCommon.notifyScriptListener("SUCC", null, 5);
		// Text that is not JSON produces no line.
		DYCommon.doNotify("not json");

		assertEquals(Arrays.asList(answer(5, "SUCC", "a\\\\\\\"b\\\\\\\\c\\\\nde"), answer(5, "SUCC", "{}")), script());
	}

	@Test
	public void appAndDeviceFacts() {
		assertEquals("com.belbevo.hyrj.mi", DYCommon.getParamExt("K_PACKAGE_NAME", ""));
		assertEquals("1.0.0.1", DYCommon.getParamExt("K_PACKAGE_VERSION", ""));
		assertEquals(Build.FINGERPRINT, DYCommon.getParamExt("K_GET_PHONE_INFO", ""));
		assertEquals("FALSE", DYCommon.getParamExt("K_IS_GUEST", ""));
		assertEquals("TRUE", DYCommon.getParamExt("K_SDK_AUTH_INFO", ""));
		assertEquals("TRUE", DYCommon.getParamExt("K_SDK_SHOW_AUTH", ""));
		// An unknown key gives "".
		assertEquals("", DYCommon.getParamExt("K_UNKNOWN", ""));
		assertEquals("100007", DYCommon.channelName("", ""));
		// The result is six lowercase hex pairs joined by colons.
		assertTrue(DYCommon.MAC("", "").matches("([0-9a-f]{2}:){5}[0-9a-f]{2}"));
	}

	@Test
	public void complexFontOnlyForTaiwan() {
		Locale saved = Locale.getDefault();
		try {
			Locale.setDefault(new Locale("zh", "TW"));
			assertEquals("TRUE", DYCommon.getParamExt("K_IS_COMPLEX_FONT", ""));
			Locale.setDefault(new Locale("zh", "HK"));
			assertEquals("FALSE", DYCommon.getParamExt("K_IS_COMPLEX_FONT", ""));
		} finally {
			// The default locale is restored so other tests are not affected.
			Locale.setDefault(saved);
		}
	}

	@Test
	public void apkInfoCarriesPackageCertificateMd5AndCheck() throws Exception {
		byte[] cert = Files.readAllBytes(Paths.get("src/test/resources/belbevo.cer"));
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo("com.belbevo.hyrj.mi").signatures = new Signature[] { new Signature(cert) };

		// The argument is a path. The result is Base64 of "package;certificate MD5;check".
		String info = new String(Base64.decode(DYCommon.getParamExt("K_APK_INFO", "assets/main.js"), Base64.DEFAULT));

		String pkg = "com.belbevo.hyrj.mi";
		String certMd5 = md5(cert);
		// The check is the MD5 of the package, the certificate MD5 and the path, with the fixed
		// digit strings in between in this order.
		String check = md5(("97" + pkg + "115" + certMd5 + "101" + "assets/main.js" + "116").getBytes());
		assertEquals(pkg + ";" + certMd5 + ";" + check, info);
	}

	private static String md5(byte[] data) throws Exception {
		// BigInteger drops leading zeros, and %032x pads them back to 32 digits.
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
	}

	@Test
	public void copyPutsTheTextOnTheClipboardThenAnswers() {
		// The text before ';' is copied, and 4 is the listener that gets it back with SUCC.
		assertEquals("TRUE", DYCommon.getParamExt("K_COPY_TO_CLIPBOARD", "hello world;4"));

		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("hello world", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(Collections.singletonList(answer(4, "SUCC", "hello world")), script());
	}

	// Each button of the rate dialog sends its event; rating opens the review page.
	@Test
	public void rateDialogButtonsSendTheirEvents() {
		int[] buttons = { R.id.btn_rate, R.id.btn_cancel, R.id.btn_skip };
		for (int button : buttons) {
			DYCommon.getParamExt("K_APP_RATE", "7");
			// The main looper is drained so the dialog that the call queued is showing before it
			// is looked up.
			script();
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog instanceof DYRateDlg && dialog.isShowing());
			dialog.findViewById(button).performClick();
			// Each button closes the dialog.
			assertTrue(!dialog.isShowing());
		}

		assertEquals(Arrays.asList(answer(7, "EVENT_RATE", "{}"), answer(7, "EVENT_CANCEL", "{}"), answer(7, "EVENT_SKIP", "{}")), script());
		Intent review = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, review.getAction());
		assertEquals(Uri.parse("https://www.taptap.com/app/36716/review"), review.getData());
	}

	@Test
	public void roleReportReachesTheSdkAndNonJsonSubmitsNothing() {
		// level, uid and nick fill level, roleId and roleName. The server and zone fields are sent
		// as "1".
		DYCommon.getParamExt("K_SDK_REPORT", "{\"level\":\"12\",\"uid\":\"u-1\",\"nick\":\"Ann\"}");
		DYCommon.getParamExt("K_SDK_REPORT", "not json");

		assertEquals(Collections.singletonList("submitRoleData level=12 roleId=u-1 roleName=Ann serverId=1 serverName=1 zoneId=1 zoneName=1"),
				logs("MiCommplatform"));
	}
}
