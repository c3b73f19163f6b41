package sybeLia;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Web downloads.
 */
public class WebTools {

    /**
     * Saves the content of the URL to outPath.
     */
    public static void downloadFile(String url, String outPath) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Times are in milliseconds: 30 s to connect and 60 s per read. Expiry throws
        // SocketTimeoutException.
        conn.setConnectTimeout(30000);
        conn.setReadTimeout(60000);
        // An HTTP error status throws here, before outPath is created.
        InputStream is = conn.getInputStream();
        OutputStream os = new FileOutputStream(outPath);
        byte[] buffer = new byte[8192];
        int read;
        while ((read = is.read(buffer)) != -1) {
            os.write(buffer, 0, read);
        }
        os.close();
        is.close();
        conn.disconnect();
    }
}
