/*
 * Implements DYIAPMgr.DYIAPHandler on MiCommplatform's miUniPay. mListener doubles as a busy
 * marker: while it is not -1, init and pay fail at once on the caller's own listener. pay stores
 * the listener and param, and doPay builds a MiBuyInfo and starts the SDK payment. The result code
 * goes through afterPay and doAfterPay, which reports success or failure with the stored param
 * after a short delay and then frees the listener. query does nothing.
 */
package com.belbevo.open.common;

import android.os.Handler;
import android.os.Message;

import com.belbevo.common.BelbeVo;
import com.belbevo.common.DYIAPMgr;
import com.belbevo.common.DYThreadHelper;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import org.json.JSONObject;

public class DYIAPHandlerOpen implements DYIAPMgr.DYIAPHandler {
    private static DYIAPHandlerOpen mInstance = null;
    public static DYIAPHandlerOpen getInstance()
    {
        if (mInstance == null) {
            mInstance = new DYIAPHandlerOpen();
        }
        return mInstance;
    }
    public DYIAPHandlerOpen()
    {
    }

    private int mListener = -1;
    /**
     * The caller's pay param, handed back unchanged in the success or failure report.
     */
    private String mPayParam = "";

    @Override
    public void init(String param, int listener) {
        if (mListener != -1) {
            DYIAPMgr.onInitFail(param, listener);
            return ;
        }
        mListener = listener;
        DYThreadHelper.runOnUIThread(mInstance, "doInit", param);
    }
    /**
     * Succeeds at once without any SDK call and frees the listener so pay can proceed.
     */
    public void doInit(String param)
    {
        DYIAPMgr.onInitSucc(param, mListener);
        // 这部分在此时不回调了
        mListener = -1;
    }

    @Override
    public void query(String param, int listener) {
        // 无需处理
    }

    @Override
    public void pay(String param, int listener) {
        if (mListener != -1) {
            DYIAPMgr.onPayFail(param, listener);
            return ;
        }
        mListener = listener;
        mPayParam = param;
        DYThreadHelper.runOnUIThread(mInstance, "doPay", param);
    }

    public void doPay(String param)
    {
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(param);
        } catch (Exception e) {
            e.printStackTrace();
            afterPay(false);
            return ;
        }
        String productId = jsonObj.optString("orderId");
        // orderId becomes the CP order id and payCode the CP user info, while price is rounded up
        // to whole units: 4.2 gives 5, and a missing price gives 0.
        int amount = (int) Math.ceil(jsonObj.optDouble("price", 0));
        String payCode = jsonObj.optString("payCode");
        MiBuyInfo miBuyInfo = new MiBuyInfo();
        miBuyInfo.setCpOrderId(productId);
        miBuyInfo.setCpUserInfo(payCode);
        miBuyInfo.setAmount(amount);
        //本方法用于提供标准的MiBuyInfo信息和实现OnPayProcessListener支付结果回调
        MiCommplatform.getInstance().miUniPay(BelbeVo.theActivity,
                miBuyInfo, new OnPayProcessListener() {
                    @Override
                    public void finishPayProcess(int code) {
                        switch (code) {
                            case 0: {
                                // 兑换成功
                                afterPay(true);
                            }
                            break;
                            // mListener stays set here, so further pay calls keep failing until
                            // the SDK delivers a final code.
                            case -18006:
                                // 操作正在进行中，不处理
                                break;
                            default: {
                                afterPay(false);
                            }
                            break;
                        }
                    }
                });
    }
    public void afterPay(final boolean bSucc)
    {
        // After a report mListener is -1, so a second final code from the SDK sends nothing.
        if (mListener == -1) return ; // 防止重复回调
        DYThreadHelper.runOnUIThread(mInstance, "doAfterPay", bSucc ? "TRUE" : "FALSE");
    }
    public void doAfterPay(final String bSucc)
    {
        // 延时发送
        Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if (bSucc.equalsIgnoreCase("TRUE")) {
                    DYIAPMgr.onPaySucc(mPayParam, mListener);
                }
                else {
                    DYIAPMgr.onPayFail(mPayParam, mListener);
                }
                // Clearing after the report lets the next init or pay through.
                mListener = -1;
            }
        };
        handler.sendEmptyMessageDelayed(0, 10);
    }
}
