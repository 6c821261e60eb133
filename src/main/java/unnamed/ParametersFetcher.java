package unnamed;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

/**
 * The service parameters: a JSON object of server addresses ({"update": url, "feedback": url,
 * "apps": url}) from the "params" server, stored by ConfigManager.
 */
public class ParametersFetcher {
    static String get(String address) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            if (connection.getResponseCode() / 100 != 2) {
                throw new java.io.IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    public static boolean fetch(Context context) {
        try {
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
