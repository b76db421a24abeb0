/*
 * Static bridge methods called from script take string arguments and return strings, and results
 * travel back through the notify path. notifyScriptListener packs event, escaped param, listener
 * and reserve flag into JSON and hands it to the GL thread. There doNotify strips listener and
 * reserve and evaluates a popInvoke call in the JavaScript engine. Work touching UI or dialogs is
 * posted to the UI thread through BelbeVo.theActivity, which the activity's onCreate must already
 * have set.
 */
package com.belbevo.common;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Base64;

import com.belbevo.open.common.DYActivationDlg;
import com.belbevo.open.common.DYCommonHandlerOpen;
import com.belbevo.open.common.DYRateDlg;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class DYCommon
{
	private static DYCommonHandlerOpen mCommonHandler = DYCommonHandlerOpen.getInstance();
	
	public static String tryQuit(String param1, String param2) {
		// param2 must be a decimal integer, as with every listener id here; otherwise parseInt
		// throws NumberFormatException.
		int pListener = Integer.parseInt(param2);
		mCommonHandler.tryQuit(param1, pListener);
		
		return "";
	}
	
	/**
	 * Consent is reported to the game center SDK before permissions are requested; both calls need
	 * theActivity set.
	 */
	public static void UserAgreeProcotol() {
		MiCommplatform.getInstance().onUserAgreed(BelbeVo.theActivity);
		MiCommplatform.getInstance().requestPermission(BelbeVo.theActivity);
	}

	// {{{  拓展接口实现
	public static String getParamExt(final String pKey, final String pParam1) {
    	// Recognised keys that set no value keep this default (K_IS_GUEST, or K_IS_COMPLEX_FONT
    	// outside zh-TW), while unknown keys end with an empty string.
    	String rzt = "FALSE";
		if (pKey.equalsIgnoreCase("K_IS_GUEST")) {
		}
		else if (pKey.equalsIgnoreCase("K_APK_INFO")) {
    		rzt = getApkInfo(pParam1);
		}
    	else if (pKey.equalsIgnoreCase("K_IS_COMPLEX_FONT")) {
			if ( isComplexFont() ) {
				rzt = "TRUE";
			}
    	}
    	else if (pKey.equalsIgnoreCase("K_PACKAGE_NAME")) {
    		rzt = BelbeVo.theActivity.getPackageName();
    	}
    	else if (pKey.equalsIgnoreCase("K_COPY_TO_CLIPBOARD")) {
    		rzt = "TRUE";
    		// Expects "content;listener". Content holding its own semicolon splits into more than
    		// two tokens, so nothing is copied and no listener is notified, yet TRUE is still
    		// returned.
    		String[] token = pParam1.split(";");
    		if (token.length == 2) {
    			final String ppContent = token[0];
    			final int ppListener = Integer.parseInt(token[1]);
    			
        		// Clipboard access runs on the UI thread, and the listener hears SUCC only after
        		// the clip is set.
        		BelbeVo.theActivity.runOnUiThread(new Runnable() {
        			
        			@Override
        			public void run() {
        				ClipboardManager clipboard = (ClipboardManager) BelbeVo.theActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        				ClipData cData = ClipData.newPlainText("BelbeVo_2601", ppContent);
        				clipboard.setPrimaryClip(cData);
        				DYCommon.notifyScriptListener("SUCC", ppContent, ppListener);
        			}
        		});
    		}
    	}
    	else if (pKey.equalsIgnoreCase("K_APP_RATE")) {
			rzt = "";
			final int ppListener = Integer.parseInt(pParam1);
			BelbeVo.theActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					DYRateDlg.showRate(ppListener);
				}
			});
    	}
    	else if (pKey.equalsIgnoreCase("K_GET_PHONE_INFO")) {
    		rzt = Build.FINGERPRINT;
    	}
    	else if (pKey.equalsIgnoreCase("K_PACKAGE_VERSION")) {

    		PackageManager pMan = BelbeVo.theActivity.getPackageManager();
    		String pName = BelbeVo.theActivity.getPackageName();
    		
    		try {
    			PackageInfo info = pMan.getPackageInfo(pName, PackageManager.GET_SIGNATURES);

    			// Version name 1.2 with version code 7 gives "1.2.7".
    			rzt = info.versionName + "." + info.versionCode;
    		} catch (PackageManager.NameNotFoundException e) {
    			rzt = "";
    		}
    	}
    	else if (pKey.equalsIgnoreCase("K_SDK_REPORT")) {
    		rzt = "";
    		mCommonHandler.onSdkReport(pParam1);
    	}
    	else if (pKey.equalsIgnoreCase("K_SDK_AUTH_INFO")) {
			rzt = "TRUE";
    	}
		else if (pKey.equalsIgnoreCase("K_SDK_SHOW_AUTH")) {
			rzt = "TRUE";
		}
		else {
			rzt = "";
		}
    	
    	return rzt;
	}
	
	public static String activation(final String pParam, String pParam2) {
		final int tListener = Integer.parseInt(pParam2);
		
		BelbeVo.theActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				DYActivationDlg.showActivation(tListener, pParam);
			}
		});
    		
		return "";
	}
	
	private static boolean isComplexFont() {
		Locale loc = Locale.getDefault();
		// Only the zh-TW locale counts, so zh-HK or zh-CN return false.
		return ( loc.getLanguage().equalsIgnoreCase("zh") && loc.getCountry().equalsIgnoreCase("TW") );
	}
	
	// Base64 of "package;signature MD5;check digest" built from the signing certificate and the given path
	private static String getApkInfo(String pAssetPath) {

		// Any failure caught below leaves the empty string as the result.
		PackageManager pMan = BelbeVo.theActivity.getPackageManager();
		String pName = BelbeVo.theActivity.getPackageName();
		
    	String _rzt = "";
    	
		try {
			PackageInfo info = pMan.getPackageInfo(pName, PackageManager.GET_SIGNATURES);
    		  
			// Only the first signing certificate is hashed.
			byte[] signK = info.signatures[0].toByteArray();

			InputStream input = new ByteArrayInputStream(signK);

    		CertificateFactory cf = CertificateFactory.getInstance("X509");

    		X509Certificate c = (X509Certificate) cf.generateCertificate(input);
    		MessageDigest md = MessageDigest.getInstance("MD5");

    		byte[] publicKey = md.digest(c.getEncoded());

    		String signKey = DYUtils.toHex(publicKey);
    		
    		byte[] by = pAssetPath.getBytes();
    		// Each by[n] is a byte concatenated as a decimal number, so for path "abcde" the
    		// hashed text starts "97" + package name. The path needs at least five bytes, or
    		// indexing throws ArrayIndexOutOfBoundsException, which none of the catch clauses
    		// handles.
    		String dif = pName + ";" + signKey + ";" + DYUtils.getMD5(by[0] + pName + by[1] + signKey + by[3] + pAssetPath + by[4]);  
    		byte[] b = dif.getBytes();
    		// Base64.DEFAULT wraps long output and ends it with a newline.
    		_rzt = Base64.encodeToString(b, Base64.DEFAULT);

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (CertificateException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
    	
    	return _rzt;
	}
	
	public static String hideLoading(String param1,String param2) {
		// The method name is resolved at run time and must match BelbeVo.doHideLoading(String).
		DYThreadHelper.runOnUIThread(BelbeVo.theActivity, "doHideLoading", "");
		return "";
	}
	
	public static String MAC(String param1,String param2) {		
		WifiManager wifi = (WifiManager) BelbeVo.theActivity.getApplicationContext().
				getSystemService(Context.WIFI_SERVICE);  
		// A missing manager or connection info yields an empty string rather than null.
		WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
		return info != null ? info.getMacAddress() : "";
	}
	
	private static JSONObject getNotifyObj(String pEvent,String pParam, int pListener, boolean pReserve) {
		JSONObject rzt = new JSONObject();
		try {
			// A null or empty param becomes "{}".
			String param = pParam == null ? "" : pParam;

			if ( param.length() <= 0 ) {
				param = (new JSONObject()).toString();
			}
			
			// Backslashes are doubled before quotes are escaped, so the backslashes added for
			// quotes aren't doubled again; a"b becomes a\"b. Single quotes are removed because
			// doNotify wraps the JSON in single quotes inside evaluated script.
			param = param.replaceAll("\\\\", "\\\\\\\\");
			param = param.replaceAll("\"", "\\\\\"");
			param = param.replaceAll("\n", "\\\\n");
			param = param.replaceAll("'", "");

			rzt.put("event", pEvent);
			rzt.put("param", param);
			rzt.put("listener", pListener);
			rzt.put("reserve", pReserve ? "true" : "false");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rzt;
	}
	
	public static void notifyScriptListener(String pEvent, String pParam, int pListener) {
		// -1 means no listener, and nothing is sent.
		if ( pListener != -1 ) {
			JSONObject objRzt = getNotifyObj(pEvent, pParam, pListener, false);
			
			DYThreadHelper.runStaticFunctionOnGLThread(DYCommon.class, "doNotify", objRzt.toString());
		}
	}
	
	public static void notifyScriptListenerEx(String pEvent, String pParam, int pListener, boolean pReserve) {
		// Without a listener or with reserve false, this falls back to the plain path, which sends
		// reserve as "false".
		if ( pListener == -1 || !pReserve ) {
			notifyScriptListener(pEvent, pParam, pListener);
			
			return;
		}

		JSONObject objRzt = getNotifyObj(pEvent, pParam, pListener, pReserve );
		
		DYThreadHelper.runStaticFunctionOnGLThread(DYCommon.class, "doNotify", objRzt.toString());
	}
	
	/**
	 * Runs on the GL thread. If pParam doesn't parse, listener stays empty and nothing is
	 * evaluated.
	 */
	public static void doNotify(String pParam) {
		String listener = "";
		String reserve = "false";
		
		JSONObject objRzt = null;
		
		try {
			objRzt = new JSONObject(pParam);
			
			listener = objRzt.optString("listener", "");
			reserve = objRzt.optString("reserve", "false");
			
			objRzt.remove("listener");
			objRzt.remove("reserve");
			
		}
		catch (Exception e) {
		}
		
		if ( listener.length() > 0 ) {
	        // The listener is inserted as a bare number and reserve as bare true or false. The
	        // remaining object, holding event and param, becomes a single-quoted string, so
	        // listener 3 gives popInvoke(3, false)('{...}').
	        Cocos2dxJavascriptJavaBridge.evalString(String.format("require('DY').utils.popInvoke(%s, %s)(%s)", 
	        		listener, reserve, String.format("'%s'", objRzt.toString()) ));  
		}
	}
	
	public static String channelName(String param1,String param2) {
		// The same value is returned whatever the arguments.
		return "100007";
	}
	
	// }}}
}
