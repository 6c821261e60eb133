/*
 * Downloads the service parameter JSON with a plain HTTP GET and stores each key's value in
 * ConfigManager as a server address; fetch() reports success or failure as a boolean.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

import org.apache.commons.io.IOUtils;

/**
 * The service parameters: a JSON object of server addresses ({"update": url, "feedback": url,
 * "apps": url}) from the "params" server, stored by ConfigManager.
 */
public class ParametersFetcher {
    static String get(String address) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        // Ten seconds each for connecting and for reading, so an unresponsive server fails instead
        // of blocking.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            // Integer division keeps only the status class: 204 gives 2 and passes, 404 gives 4
            // and throws.
            if (connection.getResponseCode() / 100 != 2) {
                throw new java.io.IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            try {
                return IOUtils.toString(in, "UTF-8");
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    public static boolean fetch(Context context) {
        try {
            // The address comes from the stored params server entry. Any exception, including bad
            // JSON, makes fetch return false, and entries stored before the exception stay stored.
            JSONObject params = new JSONObject(get(ConfigManager.getInstance().getServerUrl("params") + "/params"));
            for (Iterator<String> keys = params.keys(); keys.hasNext();) {
                String key = keys.next();
                ConfigManager.getInstance().setServerUrl(key, params.getString(key));
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
