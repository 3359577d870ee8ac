/*
 * Runs log file work on one background HandlerThread. getInstance creates the shared instance
 * once. SendMessage wraps a message type and payload into a Message for MsgHandler, which maps the
 * type back and saves, uploads or deletes log files through LogFileManager on that thread.
 */
package com.zalnetor.android_sdk_core.log;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

public class ThreadManager {

    private static  final String TAG = "DXX_LOG";

    // 单例模式
    private static ThreadManager sInstance;
    /**
     * Static, yet assigned by the constructor, so each new ThreadManager points it at its own
     * thread.
     */
    private static volatile MsgHandler mHandler; // 消息处理器
    private Context mContext;

    private HandlerThread mHandlerThread; // 线程
    private volatile Looper mLooper; // 共享资源 使用volatile修饰



    public ThreadManager(Context context) {
        mContext = context.getApplicationContext();
        mHandlerThread = new HandlerThread("DXX_LOG:HandlerThread");
        mHandlerThread.start();
        // getLooper waits until the thread's looper exists, so the handler below is bound to the
        // background thread.
        mLooper = mHandlerThread.getLooper();
        mHandler = new MsgHandler(mLooper);
    }
    /**
     * Synchronized so that racing first calls create one instance; the context passed on later
     * calls is ignored.
     */
    public static synchronized ThreadManager getInstance(Context context) {
        if (sInstance == null) {

            sInstance = new ThreadManager(context);
        }
        return sInstance;
    }

    /**
     * A handler on the main looper, for work that must run on the main thread.
     */
    public static Handler getMainHandler() {
        return new Handler(Looper.getMainLooper());
    }

    public void SendMessage(MessageType type, Object object) {
        Message message = mHandler.obtainMessage();
        message.what = type.getStatus();
        message.obj = object;
        mHandler.sendMessage(message);
    }

    /**
     * 消息的类型
     */
    public enum MessageType {
        Log(0),
        UpLoad(1),
        DeleteLog(2);
        private Integer status;

        MessageType(int status) {
            this.status = status;
        }

        public Integer getStatus() {
            return status;
        }
    }

    private class MsgHandler extends Handler {

        public MsgHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Maps what back by declaration order, so each status must equal its enum position:
            // UpLoad is 1 and values()[1] is UpLoad. Any other value of what throws here.
            MessageType status = MessageType.values()[msg.what];
            switch (status) {
                case Log:

                    // Log messages need a non-null obj; its toString text is what gets saved.
                    String log = msg.obj.toString();
                    LogFileManager.getInstance(mContext).saveLogFileToInternal(log);
                    break;
                case UpLoad:
                    try {
                        String logFile = LogFileManager.getInstance(mContext).getUploadLogString();

                        // A null or empty upload string ends handling here and leaves the log
                        // files in place.
                        if (logFile == null || logFile.isEmpty()){
                            LogHelper.Log("UpLoad failed! logFile not exists");
                            return;
                        }

                        HttpParameters parameters = (HttpParameters) msg.obj;

                        // 删除相关的Log文件
                        LogFileManager.getInstance(mContext).deleteUploadLogFile();
                    } catch (Exception e) {
                        // Exceptions in the upload branch, including a failed cast of obj to
                        // HttpParameters, are logged and not rethrown, so the handler thread keeps
                        // running.
                        LogHelper.Log("UpLoad Exception:" + e.toString());
                    }
                    break;
                case DeleteLog:
                    LogFileManager.getInstance(mContext).deleteUploadLogFile();
                    break;
                default:
                    break;
            }
        }
    }

}
