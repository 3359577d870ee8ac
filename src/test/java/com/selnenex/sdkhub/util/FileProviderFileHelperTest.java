/*
 * Checks FileProviderFileHelper, which picks a storage folder, saves image bytes there and turns
 * files into content URIs under the app's fileprovider authority so other packages can be granted
 * access. Storage falls back to the internal files directory until external storage is reported
 * mounted. A file that doesn't exist gets a null URI. An existing file in a folder the provider
 * doesn't cover makes getFileUri throw.
 */
package com.selnenex.sdkhub.util;

import static org.junit.Assert.*;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.selnenex.sdkhub.HubTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

public class FileProviderFileHelperTest extends HubTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void savedImagesGetProviderUrisAndGrants() throws Exception {
        // With external storage not mounted, the internal files directory is chosen.
        assertEquals(context.getFilesDir(), FileProviderFileHelper.getSuitableStoragePath(context));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertEquals(context.getExternalFilesDir(null), FileProviderFileHelper.getSuitableStoragePath(context));
        // An empty folder name with false lands the file in "sharedata" under the external files
        // directory, with the bytes written unchanged.
        File image = FileProviderFileHelper.saveByteImageFile(context, new byte[]{7, 8}, "", false);
        assertEquals(new File(context.getExternalFilesDir(null), "sharedata"), image.getParentFile());
        assertArrayEquals(new byte[]{7, 8}, Files.readAllBytes(image.toPath()));

        Uri uri = FileProviderFileHelper.getFileUri(context, image);
        assertEquals("content", uri.getScheme());
        assertEquals("com.selnenex.danke.aligames.fileprovider", uri.getAuthority());
        // The one-argument forms return the URI as a string and must give exactly the same URI as
        // the context form.
        assertEquals(uri.toString(), FileProviderFileHelper.getFileUri(image));
        assertEquals(uri.toString(), FileProviderFileHelper.getFileUriAndGrant(image, "com.tencent.mobileqq"));
        FileProviderFileHelper.grantFileReadPermission(image, "com.sina.weibo");
        FileProviderFileHelper.grantFileWritePermission(image, "com.sina.weibo");

        // Saving into the pictures directory with true must still give a file the provider can
        // map.
        File pictures = FileProviderFileHelper.saveByteImageFile(context, new byte[]{1}, Environment.DIRECTORY_PICTURES, true);
        assertNotNull(FileProviderFileHelper.getFileUri(context, pictures));
        // A file in the internal files directory also gets a URI, so both that root and the
        // external one are covered.
        File internal = new File(context.getFilesDir(), "x.jpg");
        Files.write(internal.toPath(), new byte[]{1});
        assertNotNull(FileProviderFileHelper.getFileUri(context, internal));
    }

    @Test
    public void missingFilesHaveNoUriAndFilesOutsideThePathsFail() throws Exception {
        File missing = new File(context.getFilesDir(), "missing.jpg");
        // A missing file gives null from both forms instead of a URI to nothing.
        assertNull(FileProviderFileHelper.getFileUri(context, missing));
        assertNull(FileProviderFileHelper.getFileUri(missing));
        File cached = new File(context.getCacheDir(), "c.jpg");
        Files.write(cached.toPath(), new byte[]{1});
        // The cache directory is outside the covered paths, so the call throws rather than
        // returning null.
        assertThrows(RuntimeException.class, () -> FileProviderFileHelper.getFileUri(context, cached));
    }
}
