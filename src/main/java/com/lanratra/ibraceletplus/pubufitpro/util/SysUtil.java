package com.lanratra.ibraceletplus.pubufitpro.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.provider.Telephony;
import android.telecom.TelecomManager;

import com.lanratra.ibraceletplus.pubufitpro.AppMng;
import com.lanratra.ibraceletplus.pubufitpro.CommonAttributes;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

/**
 * What the app asks of the phone: its names and versions, the app's folders and files, contacts,
 * calls and the SMS app.
 */
public class SysUtil {

    /**
     * The password as the server keeps it: its MD5 in lower-case hex.
     */
    public static String calcPasswordMd5(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getApiVersion() {
        return CommonAttributes.IPSVR_VERSION;
    }

    public static String getVID() {
        return CommonAttributes.VID;
    }

    public static String getPhoneId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getPhoneName() {
        return String.format(CommonAttributes.PHONENAME_FMT, Build.MANUFACTURER, Build.MODEL);
    }

    public static String getPhoneOS(Context context) {
        return CommonAttributes.OS + " " + Build.VERSION.RELEASE;
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Makes the folder path (such as "/pubufitpro/imgs") in the app's external storage and gives
     * its full path, or "" when there is no storage.
     */
    public static String createSDCardDir(String path) {
        File root = AppMng.getInstance().getExternalFilesDir(null);
        if (root == null) {
            return "";
        }
        File dir = new File(root, path);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return "";
        }
        return dir.getAbsolutePath();
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    public static byte[] readFileSdcardFileBuffer(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * Adds content as a line to the file fileName in the folder dir of the app's external storage.
     */
    public static void writeTxtToFile(String content, String dir, String fileName) {
        String path = createSDCardDir(dir);
        if (path.length() == 0) {
            return;
        }
        try {
            OutputStream out = new FileOutputStream(new File(path, fileName), true);
            try {
                out.write((content + "\r\n").getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The name the contacts give the phone number, or "" when none does or contacts may not be read.
     */
    public static String getContactName(Context context, String number) {
        if (number == null || number.isEmpty()
                || context.checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor cursor = context.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
        if (cursor == null) {
            return "";
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : "";
        } finally {
            cursor.close();
        }
    }

    /**
     * The package of the phone's default SMS app.
     */
    public static String getSmsPackage(Context context) {
        return Telephony.Sms.getDefaultSmsPackage(context);
    }

    /**
     * Ends the ringing or current call (the band's reject key); false when the phone won't.
     */
    public static boolean endCall(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P
                || context.checkCallingOrSelfPermission(Manifest.permission.ANSWER_PHONE_CALLS) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        return telecomManager != null && telecomManager.endCall();
    }
}
