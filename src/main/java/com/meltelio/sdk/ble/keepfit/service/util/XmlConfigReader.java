package com.meltelio.sdk.ble.keepfit.service.util;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Reads a configuration file from the app's assets: each element holding text gives one entry,
 * its tag name mapped to its text (for example &lt;vid&gt;...&lt;/vid&gt;).
 */
public class XmlConfigReader {
    private final Context context;

    public XmlConfigReader(Context context) {
        this.context = context;
    }

    /** The entries of assets/name; an empty map when the file is absent or unreadable. */
    public HashMap<String, String> read(String name) {
        HashMap<String, String> map = new HashMap<String, String>();
        InputStream in = null;
        try {
            in = context.getAssets().open(name);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            String tag = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT && tag != null && !parser.isWhitespace()) {
                    map.put(tag, parser.getText().trim());
                } else if (event == XmlPullParser.END_TAG) {
                    tag = null;
                }
            }
        } catch (IOException e) {
            map.clear();
        } catch (XmlPullParserException e) {
            map.clear();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // already read
                }
            }
        }
        return map;
    }
}
