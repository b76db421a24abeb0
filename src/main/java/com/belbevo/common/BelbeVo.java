/*
 * Extends the Cocos2d-x activity with two loading overlays inflated over its frame layout, and
 * stores the running instance in a static field so the static bridge classes can reach it. After
 * creation a Handler hides the first overlay after one delay and the second after a further delay,
 * while doHideLoading hides both at once when script asks through DYCommon.hideLoading.
 */
package com.belbevo.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.belbevo.hyrj.mi.R;

import org.cocos2dx.javascript.AppActivity;

public class BelbeVo extends AppActivity {

	/**
	 * Milliseconds before the first overlay is hidden; the second delay is counted from that
	 * moment, so with these values the second overlay disappears 7500 ms after layout.
	 */
	public static int MAX_LOADING_TICK1 = 2500;
	public static int MAX_LOADING_TICK2 = 5000;
	public static BelbeVo theActivity = null;

	private View mViewRoot = null;
	private View mViewLoading1 = null;
	private View mViewLoading2 = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		initEnv();

		onCustomCreate();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	private void initEnv()
	{
		// Must run before anything calls DYCommon or DYLoginMgr, which reach the activity only
		// through this field.
		BelbeVo.theActivity = this;
	}

	public void doHideLoading1() {
		if (mViewLoading1 != null) {
			mViewLoading1.setVisibility(View.INVISIBLE);
		}
	}

	public void doHideLoading2() {
		if (mViewLoading2 != null) {
			mViewLoading2.setVisibility(View.INVISIBLE);
		}
	}

	public void doHideLoading(String param) {
		mViewLoading1.setVisibility(View.INVISIBLE);
		mViewLoading2.setVisibility(View.INVISIBLE);
		
	}

	// {{{  用户自定义处理
	private void onCustomLayout() {
		View view = View.inflate(this, R.layout.dy_main, null);
		mFrameLayout.addView(view);
		mViewRoot = view;
		mViewLoading1 = mViewRoot.findViewById(R.id.rl_loading1);
		mViewLoading2 = mViewRoot.findViewById(R.id.rl_loading2);
		
		// Message 0 hides the first overlay and schedules message 1, so the two hides always
		// happen in that order.
		Handler _handler = new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				
				switch (msg.what) {
				case 0:
					doHideLoading1();
					sendEmptyMessageDelayed(1, MAX_LOADING_TICK2);
					break;
				case 1:
					doHideLoading2();
					break;
				}
				
			}
		};
		
		_handler.sendEmptyMessageDelayed(0, MAX_LOADING_TICK1);
	}

	private void onCustomCreate() {
		
		onCustomLayout();
	}
	// }}}
}
