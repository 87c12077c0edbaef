// Stand-in for Cordova 2.x's Config: reads res/xml/config.xml, each <feature> naming a plugin class.
package org.apache.cordova;

import android.app.Activity;
import android.content.res.XmlResourceParser;
import android.util.Log;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * Unlike Cordova's Config, which also reads access rules, preferences and the start page, only
 * feature-to-class pairs are kept, in one static map shared by every activity.
 */
public class Config {
    private static final HashMap<String, String> plugins = new HashMap<String, String>();

    public static void init(Activity action) {
        int id = action.getResources().getIdentifier("config", "xml", action.getPackageName());
        if (id == 0) {
            Log.i("CordovaLog", "config.xml missing");
            return;
        }
        XmlResourceParser xml = action.getResources().getXml(id);
        String service = null;
        try {
            for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("feature".equals(xml.getName())) {
                    service = xml.getAttributeValue(null, "name");
                } else if ("param".equals(xml.getName()) && service != null
                        && "android-package".equals(xml.getAttributeValue(null, "name"))) {
                    plugins.put(service, xml.getAttributeValue(null, "value"));
                }
            }
        } catch (Exception e) {
            Log.e("CordovaLog", "config.xml unreadable", e);
        } finally {
            xml.close();
        }
    }

    static String getPluginClass(String service) {
        return plugins.get(service);
    }
}
