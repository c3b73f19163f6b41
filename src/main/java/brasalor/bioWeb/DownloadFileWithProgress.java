/*
 * Downloads a URL to a local file through HttpURLConnection, streams it through one large buffer
 * and prints whole-number progress percentages computed from the Content-Length header. main
 * passes a fixed URL and path and prints the message of any IOException. A response other than 200
 * prints the status code and creates no file.
 */
package brasalor.bioWeb;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadFileWithProgress {
    public static void main(String[] args) {
        // 替换为你的下载链接和保存文件路径
        String fileURL = "https://repo1.maven.org/maven2/com/twelvemonkeys/imageio/imageio-core/3.10.1/imageio-core-3.10.1.jar";
        String saveFilePath = "H:\\Users\\sampleuser\\desktop\\out.plugin";

        try {
            downloadFileWithProgress(fileURL, saveFilePath);
        } catch (IOException e) {
            System.out.println("Encounter Error when downloading file: " + e.getMessage());
        }
    }

    private static void downloadFileWithProgress(String fileURL, String saveFilePath)
            throws IOException {
        // 256 * 1024 * 1000 = 262,144,000 bytes, allocated once per call.
        int bufferSize = 256 * 1024 * 1000;
        URL url = new URL(fileURL);
        HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
        // This call sends the request; its code decides whether any file is written.
        int responseCode = httpConn.getResponseCode();

        // 检查HTTP响应码，如果成功，开始下载文件
        if (responseCode == HttpURLConnection.HTTP_OK) {
            BufferedInputStream inputStream = new BufferedInputStream(httpConn.getInputStream());
            FileOutputStream outputStream = new FileOutputStream(saveFilePath);

            long fileSize = httpConn.getContentLengthLong();

            byte[] buffer = new byte[bufferSize];
            int bytesRead = -1;
            long totalBytesRead = 0;
            int previousProgress = 0;

            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
                totalBytesRead += bytesRead;
                // 计算下载进度
                int currentProgress = (int) ((totalBytesRead * 100) / fileSize);

                // 仅在进度发生变化时打印进度
                if (currentProgress > previousProgress) {
                    System.out.println("Download Process: " + currentProgress + "%");
                    previousProgress = currentProgress;
                }

            }

            outputStream.close();
            inputStream.close();

            System.out.println("File Download Finished.");
        } else {
            System.out.println("Response Server HTTP Status Code: " + responseCode);
        }

        // Releases the connection after either branch once it has completed normally.
        httpConn.disconnect();
    }
}
