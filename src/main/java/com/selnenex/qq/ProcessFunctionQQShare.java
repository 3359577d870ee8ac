/*
 * Shares an image, optionally with a link, to QQ through the Tencent SDK in one of three modes,
 * and reports the outcome as an EVENT_EXCUTE_SHARE_RESULT event. A share starts when an
 * EVENT_EXCUTE_SHARE event arrives: its JSON message is parsed into shareInfo, and excute picks a
 * path from shareInfo.scene. Each path decodes the Base64 image, saves it to a file, builds a
 * Bundle of SDK parameters and posts the SDK call to the main thread. The SDK's answer comes back
 * through the main activity's result event, which is handed to the same shareListener that all
 * three paths give the SDK.
 */
package com.selnenex.qq;

import static com.selnenex.qq.QQDefine.*;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.selnenex.sdkhub.SDKHubManager;
import com.selnenex.sdkhub.config.JsonConfigProcess;
import com.selnenex.sdkhub.events.ISDKEventHandler;
import com.selnenex.sdkhub.events.SDKHubEvent;
import com.selnenex.sdkhub.plugIn.IPlugIn;
import com.selnenex.sdkhub.process.BaseProcessFunction;
import com.selnenex.sdkhub.util.FileProviderFileHelper;
import com.tencent.tauth.DefaultUiListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zalnetor.android_sdk_core.log.ThreadManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ProcessFunctionQQShare extends BaseProcessFunction
{
    /**
     * Replaced on every share event just before excute reads it, so excute relies on a share event
     * having arrived first.
     */
    private JsonQQShare shareInfo;
    private boolean isWaitingPermission;

    public ProcessFunctionQQShare()
    {
        // ID_SHARE is the same string as EVENT_EXCUTE_SHARE, so this process's id is also its
        // trigger event name.
        setId(ID_SHARE);
    }

    @Override
    public void onCreate(JsonConfigProcess jsonProcess, IPlugIn plugIn)
    {
        super.onCreate(jsonProcess, plugIn);
        Log.d(getId(), "--- qqOAthComponent onCreate");

        // Only activity results with request code 10103 or 10104 go to the SDK, which turns them
        // into calls on shareListener. The event's object is cast to Intent, so the result event
        // must carry the result Intent.
        addEventListener(new ISDKEventHandler()
        {
            @Override
            public void handleEvent(SDKHubEvent event)
            {
                int reqCode = event.getRequestCode();
                if (reqCode == 10103 || reqCode == 10104)
                {
                    Log.w("QQShare", "--- #>onActivityResult " + event.getRequestCode() +
                            " resultCode=" + event.getCode());
                    Tencent.onActivityResultData(event.getRequestCode(), event.getCode(), (Intent) event.getObject(), shareListener);
                }
            }

            @Override
            public String getInterestEventName()
            {
                return "sdkhub.event.mainActivityResult";
            }
        });

        // The request arrives as JSON in the event message and is parsed with the hub's shared
        // Gson instance. excute then runs at once on the thread that delivered the event.
        addEventListener(new ISDKEventHandler()
        {
            @Override
            public void handleEvent(SDKHubEvent event)
            {
                String jsonDataStr = event.getMsg();
                Log.w(getId(), "--- handleEvent: EVENT_EXCUTE_SHARE: " + jsonDataStr);

                shareInfo = SDKHubManager.gson.fromJson(jsonDataStr, JsonQQShare.class);
                excute();
            }

            @Override
            public String getInterestEventName()
            {
                return EVENT_EXCUTE_SHARE;
            }
        });
    }

    /**
     * Always returns 0, because the share's outcome is reported later through events and not
     * through this value.
     */
    @Override
    public int excute()
    {
        // QQ_SESSION goes to a QQ chat and QQ_ZONE goes to Qzone. Any other value, QQ_SHUOSHUO
        // or not, goes to publishToQzone.
        if (shareInfo.scene == QQ_SESSION)
        {
            shareToQQSession(shareInfo);
        }
        else if (QQ_ZONE == shareInfo.scene)
        {
            shareToQZone(shareInfo);
        }
        else
        {
            shareToShuoShuo(shareInfo);
        }
        return 0;
    }

    /**
     * Shares to a QQ chat. The image is needed for both share types: it is decoded from Base64 and
     * saved through FileProviderFileHelper, and its local path goes in imageLocalUrl.
     */
    private void shareToQQSession(JsonQQShare jsonQQShare)
    {
        byte[] bytes = Base64.decode(jsonQQShare.image, Base64.DEFAULT);

        File file = FileProviderFileHelper.saveByteImageFile(SDKHubManager.getInstance().getContent(),
                bytes, Environment.DIRECTORY_PICTURES, true);

        // A failed save ends the share with a result event, and no SDK call is made. The code
        // passed is 0, the same value as ON_COMPLETE, so listeners tell the two apart by the
        // message text.
        if (file == null)
        {
            SDKHubManager.getInstance().getEventManager().notifyUnityEvent(this, EVENT_EXCUTE_SHARE_RESULT,
                    "save file failed", 0);
            return;
        }

        Log.d("t", "=== imgPath=" + file.getPath());
        // A file with an empty path is handled the same way as a failed save.
        if (TextUtils.isEmpty(file.getPath()))
        {
            SDKHubManager.getInstance().getEventManager().notifyUnityEvent(this, EVENT_EXCUTE_SHARE_RESULT,
                    "error: save file fail", 0);
            return;
        }

        final Bundle params = new Bundle();
        // Only WEB sends req_type 1 and adds targetUrl. Every other shareType, IMAGE or unknown,
        // sends req_type 5 with the image alone.
        if (WEB == jsonQQShare.shareType) //WEB
        {
            params.putInt("req_type", 1);
            params.putString("targetUrl", jsonQQShare.weburl);
        }
        else//IMG
        {
            params.putInt("req_type", 5);
        }

        params.putString("title", jsonQQShare.title);
        params.putString("summary", jsonQQShare.description);
        params.putString("imageLocalUrl", file.getPath());

        // The SDK instance is fetched here but checked for null only inside the posted task, so a
        // missing instance is reported from the main thread.
        final Tencent mTencent = ((QQPlugIn)getParentPlugIn()).getAPI();

        // params is final so that the posted task can still read it after this method has
        // returned.
        ThreadManager.getMainHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                if (mTencent != null)
                {
                    mTencent.shareToQQ(SDKHubManager.getInstance().getActivity(),
                            params, shareListener);
                }
                else
                {
                    SDKHubManager.getInstance().getEventManager().notifyUnityEvent(this, EVENT_EXCUTE_SHARE_RESULT,
                            "can not find api instance", 0);
                }
            }
        });
    }

    /**
     * Shares to Qzone. Unlike the chat path, this path sets targetUrl for every shareType and
     * sends the image as a one-item list under imageUrl rather than under imageLocalUrl.
     */
    private void shareToQZone(JsonQQShare jsonQQShare)
    {
        byte[] bytes = Base64.decode(jsonQQShare.image, Base64.DEFAULT);
        File file = FileProviderFileHelper.saveByteImageFile(SDKHubManager.getInstance().getContent(),
                bytes, Environment.DIRECTORY_PICTURES, true);

        if (file == null)
        {
            SDKHubManager.getInstance().getEventManager().notifyUnityEvent(this, EVENT_EXCUTE_SHARE_RESULT,
                    "save file failed", 0);
            return;
        }

        Log.d("t", "=== imgPath=" + file.getPath());
        if (TextUtils.isEmpty(file.getPath()))
        {
            SDKHubManager.getInstance().getEventManager().notifyUnityEvent(this, EVENT_EXCUTE_SHARE_RESULT,
                    "error: save file fail", 0);
            return;
        }

        final Bundle params = new Bundle();
        // WEB sends req_type 1 and any other shareType sends 5; the link is added below in both
        // cases.
        if (WEB == jsonQQShare.shareType) //WEB
        {
            params.putInt("req_type", 1);
        }
        else//IMG
        {
            params.putInt("req_type", 5);
        }

        params.putString("title", jsonQQShare.title);
        params.putString("summary", jsonQQShare.description);
        params.putString("targetUrl", jsonQQShare.weburl);
        ArrayList<String> imgList = new ArrayList<>();
        imgList.add(file.getPath());
        params.putStringArrayList("imageUrl", imgList);

        final Tencent mTencent = ((QQPlugIn)getParentPlugIn()).getAPI();

        ThreadManager.getMainHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                if (mTencent != null)
                {
                    mTencent.shareToQzone(SDKHubManager.getInstance().getActivity(),
                            params, shareListener);
                }
                else
                {
                    SDKHubManager.getInstance().getEventManager().notifyUnityEvent(this, EVENT_EXCUTE_SHARE_RESULT,
                            "can not find api instance", 0);
                }
            }
        });
    }

    /**
     * Publishes a Qzone post with req_type 3. Only the description, as summary, and the saved
     * image are sent; title, weburl and shareType are not read.
     */
    private void shareToShuoShuo(JsonQQShare jsonQQShare)
    {
        byte[] bytes = Base64.decode(jsonQQShare.image, Base64.DEFAULT);
        File file = FileProviderFileHelper.saveByteImageFile(SDKHubManager.getInstance().getContent(),
                bytes, Environment.DIRECTORY_PICTURES, true);

        // In this path only a null file ends the share early.
        if (file == null)
        {
            SDKHubManager.getInstance().getEventManager().notifyUnityEvent(this, EVENT_EXCUTE_SHARE_RESULT,
                    "save file failed", 0);
            return;
        }

        Log.d("t", "=== imgPath=" + file.getPath());

        final Bundle params = new Bundle();
        params.putInt("req_type", 3);
        params.putString("summary", jsonQQShare.description);

        ArrayList<String> imgList = new ArrayList<>();
        imgList.add(file.getPath());
        params.putStringArrayList("imageUrl", imgList);

        final Tencent mTencent = ((QQPlugIn)getParentPlugIn()).getAPI();

        // As in the other two paths, both the null check on the instance and the SDK call run on
        // the main thread.
        ThreadManager.getMainHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                if (mTencent != null)
                {
                    mTencent.publishToQzone(SDKHubManager.getInstance().getActivity(),
                            params, shareListener);
                }
                else
                {
                    SDKHubManager.getInstance().getEventManager().notifyUnityEvent(this, EVENT_EXCUTE_SHARE_RESULT,
                            "can not find api instance", 0);
                }
            }
        });
    }

    /**
     * Writes byteArr as name in the app's external pictures directory and registers it with the
     * gallery. An empty name or null bytes return "". Write exceptions are caught and logged, and
     * return null without touching the gallery.
     */
    public String saveBitmapToFile(String name, byte[] byteArr)
    {
        // The check runs before any file is touched, so bad input creates no file and never
        // reaches the gallery.
        if (TextUtils.isEmpty(name) || byteArr == null)
        {
            Log.e("ddd", "error: bitmap = NULL!");
            return "";
        }

        File f = null;

        try
        {
            // The file is named exactly as given inside the app's external Pictures directory, and
            // FileOutputStream overwrites any existing file of that name.
            File dirPath = SDKHubManager.getInstance().getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);

            f = new File(dirPath.getPath() + "/" + name);

            // Read and write access for the QQ package is granted before the bytes are written.
            FileProviderFileHelper.grantFileReadAndWritePermission(f, "com.tencent.mobileqq");


            // try-with-resources closes the stream even when write throws; that IOException then
            // reaches the catch below.
            try (FileOutputStream fileOutputStream = new FileOutputStream(f))
            {
                fileOutputStream.write(byteArr);
                fileOutputStream.flush();
            }
        }
        catch (FileNotFoundException fe)
        {
            // FileNotFoundException is a subclass of IOException and so has to be caught first.
            // Both branches clear f, so the gallery steps are skipped and null is returned.
            Log.i("ScreenShotUtil", "保存失败");
            fe.printStackTrace();
            f = null;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            f = null;
        }

        //加上这句，扫描时，在哪里可以查看到保存的位置
        if (f != null)
        {
            // A failed gallery insert is only logged; the scans below still run and the path is
            // still returned.
            try
            {
                MediaStore.Images.Media.insertImage(SDKHubManager.getInstance().getActivity().getContentResolver(), f.getAbsolutePath(), name, null);
                Log.i("ddd", "保存成功，请您到 相册/图库 中查看");
            }
            catch (FileNotFoundException e)
            {
                Log.i("ddd", "保存失败");
                e.printStackTrace();
            }

            // 最后通知图库更新 【一定要记得加这句noti，否则图片不能及时生成扫描】
            SDKHubManager.getInstance().getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(f)));

            // The file is scanned as image/jpeg whatever format the bytes hold, and no completion
            // callback is given.
            MediaScannerConnection.scanFile(SDKHubManager.getInstance().getActivity().getApplicationContext(),
                    new String[]{f.getPath()},
                    new String[]{"image/jpeg"}, null);

            return f.getPath();
        }

        return null;
    }

    /**
     * One listener serves all three share paths and also receives the results handed over by the
     * activity-result handler. Completions and warnings are reported with ON_COMPLETE, cancels
     * with ON_CANCEL, and errors with code 0, with the SDK's error code and message in the text.
     */
    private IUiListener shareListener = new DefaultUiListener()
    {

        @Override
        public void onComplete(Object response)
        {
            SDKHubManager.getInstance().getEventManager().notifyUnityEvent(this, EVENT_EXCUTE_SHARE_RESULT, "finish", ON_COMPLETE);
        }

        @Override
        public void onError(UiError e)
        {
            SDKHubManager.getInstance().getEventManager().notifyUnityEvent(this, EVENT_EXCUTE_SHARE_RESULT,
                    "error:" + e.errorCode + ",errMsg=" + e.errorMessage, 0);
        }

        @Override
        public void onCancel()
        {
            SDKHubManager.getInstance().getEventManager().notifyUnityEvent(this, EVENT_EXCUTE_SHARE_RESULT, "cancle", ON_CANCEL);
        }

        @Override
        public void onWarning(int errCode)
        {
            SDKHubManager.getInstance().getEventManager().notifyUnityEvent(this, EVENT_EXCUTE_SHARE_RESULT, "onWarning", ON_COMPLETE);
        }
    };
}
