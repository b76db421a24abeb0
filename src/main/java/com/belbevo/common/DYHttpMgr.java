/*
 * Runs HTTP GET requests for the script-facing managers. Each call starts its own thread named
 * "DYHttpMgr", and BelbeVoStart.httpRunning looks for that name to know when requests are still
 * running. The thread builds a query string from the params, reads the whole response body as
 * UTF-8 and stores it in the handler. It then posts ON_RESP_SUCC to the handler, or ON_RESP_FAIL
 * when any step throws.
 */
package com.belbevo.common;

import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class DYHttpMgr {

	/**
	 * These are the message "what" codes that the handler receives.
	 */
	public static final int ON_RESP_SUCC = 0;
	public static final int ON_RESP_FAIL = 1;

	/**
	 * GETs url with the params as its query off the UI thread; the handler gets ON_RESP_SUCC with
	 * the body in getRespData(), or ON_RESP_FAIL, on the thread that made it.
	 */
	public static void get(final String url, final HashMap<String, String> params, final DYHttpHandler handler) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					StringBuilder query = new StringBuilder();
					for (Map.Entry<String, String> entry : params.entrySet()) {
						// Only pairs after the first get a '&' in front, so {a=1, b=2} gives
						// "a=1&b=2". HashMap iteration order decides which pair comes first.
						query.append(query.length() > 0 ? "&" : "");
						// URLEncoder writes a space as '+', so a code of "AB 12" is sent as
						// "AB+12".
						query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=");
						query.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
					}
					HttpURLConnection conn = (HttpURLConnection) new URL(url + (url.contains("?") ? "&" : "?") + query).openConnection();
					// HttpURLConnection throws here for an unreachable host or an error status,
					// and that lands in the catch below.
					InputStream input = conn.getInputStream();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					// read returns -1 at the end of the stream, which ends the loop.
					for (int n; (n = input.read(buf)) > 0; ) {
						body.write(buf, 0, n);
					}
					input.close();
					// The body must be stored before the message is sent, because the handler
					// reads it through getRespData when it handles the message.
					handler.mRespData = body.toString("UTF-8");
					handler.sendEmptyMessage(ON_RESP_SUCC);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(ON_RESP_FAIL);
				}
			}
		}, "DYHttpMgr").start();
	}

	public static class DYHttpHandler extends Handler {

		/**
		 * This stays "" until a successful response arrives.
		 */
		private String mRespData = "";

		public String getRespData() {
			return mRespData;
		}
	}
}
