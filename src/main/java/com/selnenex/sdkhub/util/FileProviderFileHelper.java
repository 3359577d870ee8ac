/*
 * Picks a storage directory for shared files, writes image bytes into it, and turns files into
 * content URIs that other packages can be granted access to. saveByteImageFile gets its directory
 * from getSuitableStoragePath, so where a file is saved depends on the same API-level and
 * mount-state checks. The URI and grant methods that take no Context use the application held by
 * SDKHubManager and a fixed provider authority. getFileUri(Context, File) instead builds the
 * authority from the caller's package name. The read, write and read-write grant helpers all pass
 * their work to the five-argument grantFileReadAndWritePermission.
 */
package com.selnenex.sdkhub.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.selnenex.sdkhub.SDKHubManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * @Description: 根据当前SDK的版本， 选择合适的路径保存
 */
public class FileProviderFileHelper {
    /**
     * 是否支持外部存储,
     * <p>
     * 判断的标准来自于 {@link FileProvider}使用方式, 通过 {@link FileProvider#getUriForFile} 函数,
     * 将内部存储 /外部存储/原生sdcard 路径的文件转换为URI.
     * <p>
     *
     * @return 是否支持
     */
    public static boolean isSupportExternalFile() {
        // API 24 and later return true and API 23 and earlier return false; getSuitableStoragePath
        // and getFileUri(Context, File) both branch on this.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * 获取自适应的存储路径
     * 外部存储已挂载时:
     * N+     : 通过{@link Context#getExternalFilesDir}函数获取目录
     * N-     : 通过Environment#getExternalStorageDirectory函数获取目录
     * 否则通过Context#getFilesDir函数获取目录
     *
     * @return 保存的目录路径
     */
    public static File getSuitableStoragePath(Context context) {
        boolean isSupportExternal = isSupportExternalFile();
        String storageState = Environment.getExternalStorageState();
        Log.d("FileProviderFileHelper", "# getExternalStorageState:" + storageState);
        // Example: API 26 with mounted storage gives the app-specific external files dir, API 21
        // with mounted storage gives the shared storage root, and any API level with storage not
        // mounted gives the internal files dir.
        if (Environment.MEDIA_MOUNTED.equals(storageState)) {
            return isSupportExternal ? context.getExternalFilesDir(null) : Environment.getExternalStorageDirectory();
        } else {
            return context.getFilesDir();
        }
    }

    /**
     * Returns null when file is null, does not exist, or the device is below API 24; otherwise
     * returns a FileProvider URI whose authority is the caller's package name plus .fileprovider.
     */
    public static Uri getFileUri(Context context, File file) {
        if (file != null && file.exists() && isSupportExternalFile()) {
            String authorities = context.getPackageName() + ".fileprovider";
            try {
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(context, authorities, file)
                        : Uri.fromFile(file);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                throw new RuntimeException("### Failed to get URI for file", e);
            }
        }
        return null;
    }

    /**
     * @param bytes //二进制串（需要占用内存）
     */
    public static void printByteImgSize(byte[] bytes) {
        try {
            // decodeByteArray returns null for bytes it cannot decode; the resulting
            // NullPointerException on getWidth falls into the catch, so bad input is only logged.
            final Bitmap img = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            int width = img.getWidth();
            int height = img.getHeight();
            // getByteCount is decoded pixel memory, not file size: a 100x100 ARGB_8888 image is
            // 40000 bytes, logged as 39.06 KB.
            float size = img.getByteCount() / 1024f;
            System.out.printf("# 图片尺寸: 宽度=%d, 高度=%d\n", width, height);
            System.out.printf("# 图片占用内存: %.2f KB\n", size);
            Log.d("FileProviderFileHelper", "# 图片占用内存:" + size + "KB\n");
            Log.d("FileProviderFileHelper", "# 图片尺寸: 宽度=" + width + ",高度=" + height);
            // The bitmap is only measured, so its pixel memory is released right away.
            img.recycle();
        } catch (final Exception e) {
            Log.d("FileProviderFileHelper", "#printByteImgSize error:" + e.toString());
        }
    }

    /**
     * 保存二进制图片
     *
     * @param context
     * @param bytes
     * @param saveDir 保存目录
     * @return 保存后的路径, 写入或关闭输出流失败时为null
     */
    public static File saveByteImageFile(Context context, byte[] bytes, String saveDir, boolean needScan) {
        FileOutputStream fos = null;
        File file = null;
        // The name comes from the current millisecond, so two saves to the same directory within
        // one millisecond get the same name and the later write replaces the earlier file.
        String saveFileName = "img_" + System.currentTimeMillis() + ".jpg";
        try {
            File parentFile = getSuitableStoragePath(context);
            // A null or empty saveDir falls back to the sharedata subfolder.
            if (TextUtils.isEmpty(saveDir)) {
                saveDir = "sharedata";
            }
            File dir = new File(parentFile, saveDir);
            Log.i("FileProviderFileHelper", "#save file path:" + dir.getPath() + ",getAbsolutePath:" + dir.getAbsolutePath());
            // The mkdirs result is not checked; if the dir cannot be made, FileOutputStream throws
            // and the catch below logs it and returns null.
            if (!dir.exists()) {
                dir.mkdirs();
            }
            file = new File(dir, saveFileName);
            fos = new FileOutputStream(file);
            fos.write(bytes);
            fos.flush();
            //print image size
            printByteImgSize(bytes);
        } catch (IOException e) {
            // A failed write returns null, so callers never share a missing or truncated file.
            Log.e("FileProviderFileHelper", "Failed to close OutputStream.");
            file = null;
        } finally {
            // The stream is closed on both the success path and the IOException path.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Log.i("FileProviderFileHelper", "Failed to close OutputStream.");
                    // Returning here overrides the normal return: a failed close returns null too.
                    return null;
                }
            }
        }
        return file;
    }

    /**
     * The three convenience grants pass an empty provider name, so the log line shows the fixed
     * authority.
     */
    public static void grantFileReadPermission(File file, String pkgName) {
        grantFileReadAndWritePermission(file, pkgName, true, false, "");
    }

    public static void grantFileWritePermission(File file, String pkgName) {
        grantFileReadAndWritePermission(file, pkgName, false, true, "");
    }


    public static void grantFileReadAndWritePermission(File file, String pkgName) {
        grantFileReadAndWritePermission(file, pkgName, true, true, "");
    }

    /**
     * 获取uri, 包名不为空时为该包授予读写权限
     *
     * @param file
     * @param pkgName 需要授权的包名
     * @return
     */
    public static String getFileUriAndGrant(File file, String pkgName) {
        // Needs SDKHubManager to already hold the application; an IllegalArgumentException from
        // getUriForFile is not caught and reaches the caller, while a null or missing file returns
        // null.
        if (file != null && file.exists()) {
            String authorities = "com.selnenex.danke.aligames.fileprovider";
            Uri uri = FileProvider.getUriForFile(SDKHubManager.getInstance().getApplication(), authorities, file);
            if (!TextUtils.isEmpty(pkgName)) {
                // The read and write grant goes to the package passed as pkgName.
                grantFileReadAndWritePermission(file, pkgName);
            }
            return uri.toString();
        }
        return null;
    }

    /**
     * An empty package name skips the grant, so only the URI string is returned.
     */
    public static String getFileUri(File file) {
        return getFileUriAndGrant(file, "");
    }

    /**
     * Read and write are granted in separate calls, so each flag adds its own grant; a null or
     * missing file grants nothing, and providerName affects only the log line.
     */
    public static void grantFileReadAndWritePermission(File file, String pkgName, boolean isRead, boolean isWrite, String providerName) {
        if (file != null && file.exists()) {
            String authorities = "com.selnenex.danke.aligames.fileprovider";
            Log.i("FileProviderFileHelper", "# providerName:" + ((TextUtils.isEmpty(providerName) ? authorities : providerName)));
            Uri uri = FileProvider.getUriForFile(SDKHubManager.getInstance().getApplication(), authorities, file);
            if (isRead) {
                SDKHubManager.getInstance().getApplication().grantUriPermission(pkgName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            if (isWrite) {
                SDKHubManager.getInstance().getApplication().grantUriPermission(pkgName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        }
    }
}
