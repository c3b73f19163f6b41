package brasalor.bioWeb;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

/**
 * Small HTTP(S) GET helpers: the body of a URL as text, or saved to a file. Redirects are
 * followed, also between http and https; a reply other than 2xx throws an IOException.
 */
public class QuickDownloadContent {

    private static final int TIMEOUT_MS = 60000;
    private static final int MAX_REDIRECTS = 10;

    private static InputStream open(String url) throws IOException {
        String curUrl = url;
        // Up to 11 requests: the first one plus at most MAX_REDIRECTS redirects.
        for (int i = 0; i <= MAX_REDIRECTS; i++) {
            URLConnection conn = new URL(curUrl).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Java)");
            // file: and other non-HTTP URLs have no status code, so their stream is returned
            // directly.
            if (!(conn instanceof HttpURLConnection)) {
                return conn.getInputStream();
            }
            HttpURLConnection http = (HttpURLConnection) conn;
            // Redirects are followed by hand because HttpURLConnection does not follow them
            // between http and https.
            http.setInstanceFollowRedirects(false);
            int code = http.getResponseCode();
            // A 3xx reply without a Location header is not followed; it reaches the status check
            // below and throws.
            if (code >= 300 && code < 400 && http.getHeaderField("Location") != null) {
                // Resolved against the current URL so that a relative Location works.
                curUrl = new URL(new URL(curUrl), http.getHeaderField("Location")).toString();
                http.disconnect();
                continue;
            }
            if (code < 200 || code >= 300) {
                http.disconnect();
                throw new IOException("HTTP " + code + " for " + curUrl);
            }
            return http.getInputStream();
        }
        throw new IOException("Too many redirects for " + url);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        // read returns -1 at the end of the stream, which ends the loop.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }

    /**
     * @param url
     * @return the body of the reply, read as UTF-8
     * @throws IOException
     */
    public static String digest(String url) throws IOException {
        InputStream in = open(url);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            copy(in, bytes);
        } finally {
            // Closed in finally so the stream is released even when reading fails.
            in.close();
        }
        // Decoded once, after all bytes are in, so a UTF-8 character split across two 8192-byte
        // reads stays whole.
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * save the body of the reply, byte for byte, to outFile
     *
     * @param url
     * @param outFile
     * @throws IOException
     */
    public static void saveToFile(String url, File outFile) throws IOException {
        InputStream in = open(url);
        try {
            // The file is opened only after the request succeeds, so a failed request never
            // creates or truncates it. A copy that fails midway leaves a partial file.
            OutputStream out = new FileOutputStream(outFile);
            try {
                copy(in, out);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * save an image (or any binary body) to outFile
     *
     * @param url
     * @param outFile
     * @throws IOException
     */
    public static void saveImage(String url, File outFile) throws IOException {
        saveToFile(url, outFile);
    }
}
