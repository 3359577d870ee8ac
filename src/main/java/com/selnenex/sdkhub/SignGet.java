/*
 * Computes the hex MD5 of the first signing certificate that the package manager reports for the
 * running app; any failure along the way yields an empty string.
 */
package com.selnenex.sdkhub;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

public class SignGet {
    /**
     * The MD5 of the app's signing certificate as hex; "" where the package has no signature.
     */
    public static String GetSign(Context context) {
        try {
            // GET_SIGNATURES makes the lookup fill info.signatures; only the first entry is
            // hashed.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray())) {
                // Two lowercase hex digits per byte, negative bytes included: a byte of -1 gives
                // ff, and the 16-byte digest gives 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
