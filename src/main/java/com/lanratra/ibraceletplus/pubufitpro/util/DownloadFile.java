package com.lanratra.ibraceletplus.pubufitpro.util;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads url to the file path in the background. When action is not empty, a broadcast of
 * action then tells how it went: its extra "code" is "200" once the file is in place, else the
 * server's HTTP status or "0" when the server could not be reached. A failed download leaves
 * an earlier file at path as it was.
 */
public class DownloadFile extends AsyncTask<Void, Void, String> {

    private Context context;
    private String url;
    private String path;
    private String action;

    public DownloadFile(Context context, String url, String path, String action) {
        this.context = context.getApplicationContext();
        this.url = url;
        this.path = path;
        this.action = action;
    }

    @Override
    protected String doInBackground(Void... params) {
        File file = new File(path);
        File part = new File(path + ".part");
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try {
                int code = conn.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    return String.valueOf(code);
                }
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(part);
                try {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) > 0) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    out.close();
                }
            } finally {
                conn.disconnect();
            }
            file.delete();
            return part.renameTo(file) ? "200" : "0";
        } catch (Exception e) {
            e.printStackTrace();
            part.delete();
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String code) {
        if (action != null && action.length() > 0) {
            Intent intent = new Intent(action);
            intent.putExtra("code", code);
            context.sendBroadcast(intent);
        }
    }
}
