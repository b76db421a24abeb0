/*
 * Tests the activation gate that DYCommon.activation opens against a local HttpServer, which
 * records each raw query and answers with errorCode 3. The dialog's clicks send requests through
 * DYHttpMgr's background thread, so waitFor polls the main looper until the answer has been
 * handled. The tests cover an empty code, a refused code, no server, and a param that is not JSON.
 */
package com.belbevo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belbevo.hyrj.mi.R;
import com.belbevo.open.common.DYActivationDlg;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Against a server on 127.0.0.1 that refuses every code, as the licence server's stand-in does. */
public class DYActivationDlgTest extends ScriptTestBase {

	private HttpServer mServer;
	/**
	 * The list is synchronized because the server's handler thread adds to it while the test
	 * thread reads it.
	 */
	private final List<String> mQueries = Collections.synchronizedList(new ArrayList<String>());

	@Before
	public void startRefusingServer() throws Exception {
		// Port 0 lets the system pick a free port, which openGate reads back from getAddress.
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/", exchange -> {
			mQueries.add(exchange.getRequestURI().getRawQuery());
			byte[] body = "{\"errorCode\":3,\"errorMsg\":\"code refused\"}".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		mServer.start();
	}

	@After
	public void stopServer() {
		mServer.stop(0);
	}

	private Dialog openGate() {
		// The param is JSON with url, accountId and channel, and "6" is the script listener.
		DYCommon.activation("{\"url\":\"http://127.0.0.1:" + mServer.getAddress().getPort() + "/activate\",\"accountId\":\"acc-1\",\"channel\":\"mi\"}", "6");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof DYActivationDlg && dialog.isShowing());
		// The gate cannot be dismissed with back.
		assertFalse(shadowOf(dialog).isCancelable());
		return dialog;
	}

	/**
	 * This tries up to 250 times with 20 ms sleeps, about five seconds, idling the main looper
	 * each time so the posted HTTP answer is handled.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 250; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	@Test
	public void emptyCodeAsksForOneAndARefusedCodeShowsTheServersMessage() throws Exception {
		Dialog dialog = openGate();
		TextView tip = dialog.findViewById(R.id.error_tip);
		// With no code entered, the tip asks for one and nothing is sent.
		dialog.findViewById(R.id.btn_active).performClick();
		assertEquals(View.VISIBLE, tip.getVisibility());
		assertEquals(activity.getString(R.string.dysdk_active_title), tip.getText().toString());

		((EditText) dialog.findViewById(R.id.code_input)).setText("AB 12");
		// Typing hides the tip again.
		assertEquals(View.INVISIBLE, tip.getVisibility());
		dialog.findViewById(R.id.btn_active).performClick();
		waitFor(() -> tip.getVisibility() == View.VISIBLE);

		assertEquals("code refused", tip.getText().toString());
		assertEquals("code refused", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		// A refusal shows the message but gives the script no answer.
		assertEquals(Collections.emptyList(), script());
		Map<String, String> sent = new TreeMap<>();
		// "code=AB+12" decodes back to "AB 12". The TreeMap sorts the keys so that toString has a
		// fixed order.
		for (String pair : mQueries.get(0).split("&")) {
			String[] kv = pair.split("=");
			sent.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
		}
		assertEquals("{accountId=acc-1, channel=mi, code=AB 12}", sent.toString());
	}

	@Test
	public void noAnswerToastsTheNetworkError() throws Exception {
		Dialog dialog = openGate();
		// With the server gone, the request fails and DYHttpMgr reports ON_RESP_FAIL, which shows
		// the network-error toast.
		mServer.stop(0);
		((EditText) dialog.findViewById(R.id.code_input)).setText("AB12");
		dialog.findViewById(R.id.btn_active).performClick();

		String networkError = activity.getString(R.string.dysdk_network_error);
		waitFor(() -> networkError.equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(dialog.isShowing());
	}

	@Test
	public void paramThatIsNotJsonToastsThenShowsAGateThatSendsNothing() throws Exception {
		openGate();
		// The second call, with "oops", replaces the first gate with a new one.
		DYCommon.activation("oops", "6");

		assertEquals(activity.getString(R.string.null_code_param), ShadowToast.getTextOfLatestToast());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof DYActivationDlg);
		// Not the earlier call's url and accountId.
		((EditText) dialog.findViewById(R.id.code_input)).setText("AB12");
		dialog.findViewById(R.id.btn_active).performClick();
		// No request is expected here, so the test just gives one a fixed time to appear before
		// checking that the server saw nothing.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Collections.emptyList(), mQueries);
		assertTrue(dialog.isShowing());
	}
}
