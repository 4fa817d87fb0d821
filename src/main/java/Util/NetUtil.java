/*
 * Network helpers: hasNet checks whether a connection is active, and getWeather performs a
 * blocking GET and parses the response body as JSON. Both methods swallow failures and return
 * false or null instead.
 */
package Util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedInputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

public class NetUtil {
    /**
     * Returns true only when an active network exists and is connected or connecting. Any
     * exception, such as a missing system service, yields false.
     */
    public static boolean hasNet(Context ctx){
        boolean hasNet = false;
        try{
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                hasNet = true;
            }
        }
        catch(Exception e){
            hasNet = false;
        }
        return hasNet;
    }

    /**
     * The call blocks while reading, so it must run off the main thread, where Android rejects
     * network access. The whole body is read as UTF-8 and then parsed. A bad URL, an HTTP error
     * that makes getInputStream throw, or body text that is not a JSON object all return null.
     */
    public static JSONObject getWeather(String urlWeather){
        JSONObject obj = null;
        try {
            URL url = new URL(urlWeather);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            BufferedInputStream stream = new BufferedInputStream(conn.getInputStream());
            String body = IOUtils.toString(stream,"UTF-8");
            stream.close();
            obj = new JSONObject(body);
        }
        catch(Exception e){
            obj = null;
        }
        return obj;
    }
}
