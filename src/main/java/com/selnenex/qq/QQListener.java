/*
 * Receives QQ SDK UI callbacks and re-posts the completion, error and cancel results as messages
 * to a Handler, which logs them when it processes them; warnings are logged at once on the calling
 * thread. The result object travels in Message.obj, and the handler casts it back according to the
 * what code.
 */
package com.selnenex.qq;

import android.os.Handler;
import android.os.Message;

import com.selnenex.sdkhub.util.LogUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class QQListener implements IUiListener {

    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds this
     * listener, so that thread must have a Looper, and messages are handled there.
     */
    private final Handler mHandler = new QQHandler(this);

    /**
     * The three codes must stay distinct because handleMessage switches on them; a message with
     * any other code matches no case and is dropped.
     */
    private static final int ON_COMPLETE = 0;

    private static final int ON_ERROR = 1;

    private static final int ON_CANCEL = 2;

    @Override
    public void onComplete(Object response) {
        Message message = mHandler.obtainMessage();
        message.what = ON_COMPLETE;
        message.obj = response;
        mHandler.sendMessage(message);
    }

    @Override
    public void onError(UiError error) {
        Message message = mHandler.obtainMessage();
        message.what = ON_ERROR;
        message.obj = error;
        mHandler.sendMessage(message);
    }

    @Override
    public void onCancel() {
        Message message = mHandler.obtainMessage();
        message.what = ON_CANCEL;
        mHandler.sendMessage(message);
    }

    @Override
    public void onWarning(int i) {
        LogUtil.debug("--- qq onWarning="+i);
    }

    /**
     * A static nested class holding the listener only weakly, so messages still queued on the
     * handler do not keep the listener reachable.
     */
    private static class QQHandler extends Handler {

        private final WeakReference<QQListener> mQQListenerRef;

        public QQHandler(QQListener listener) {
            mQQListenerRef = new WeakReference<>(listener);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ON_COMPLETE:
                    // This cast expects the SDK to deliver a JSONObject to onComplete; any other
                    // type throws ClassCastException here.
                    JSONObject response = (JSONObject) msg.obj;
                    LogUtil.debug("--- qq complete response:"+response.toString());
                    break;
                case ON_ERROR:
                    UiError error = (UiError) msg.obj;
                    LogUtil.debug("onError", "--- qq errorMsg:"+error.errorMessage + "errorDetail:" + error.errorDetail);
                    break;
                case ON_CANCEL:
                    LogUtil.debug("--- qq onCancel");
                    break;
            }
        }
    }
}
