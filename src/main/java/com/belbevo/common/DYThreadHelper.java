package com.belbevo.common;

import java.lang.reflect.Method;

public class DYThreadHelper {

	/**
	 * Calls the target's public method of that name, which takes one String, on the UI thread.
	 */
	public static void runOnUIThread(final Object target, final String method, final String param) {
		BelbeVo.theActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The lookup uses the target's runtime class, so the method may be public in a
				// subclass or inherited.
				invoke(target.getClass(), target, method, param);
			}
		});
	}

	/**
	 * Calls the class's public static method of that name, which takes one String, on the engine's
	 * GL thread.
	 */
	public static void runStaticFunctionOnGLThread(final Class<?> cls, final String method, final String param) {
		BelbeVo.theActivity.runOnGLThread(new Runnable() {

			@Override
			public void run() {
				// With a null target, only a static method works. An instance method throws inside
				// invoke and is only printed.
				invoke(cls, null, method, param);
			}
		});
	}

	private static void invoke(Class<?> cls, Object target, String method, String param) {
		try {
			// Only an exact single String parameter matches. Overloads that take other types are
			// not found.
			Method m = cls.getMethod(method, String.class);
			m.invoke(target, param);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
