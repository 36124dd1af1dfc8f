/*
 * Runs the upload on a new background thread, then posts its single result string back to the
 * activity's UI thread. upload builds the multipart body by hand over HttpURLConnection: a
 * boundary line and headers for each part, the folder name as text, then the file's raw bytes,
 * then a closing boundary. Any non-200 status or exception turns into the FAILED JSON, so the
 * callback gets a string in those cases as well as on success.
 */
package hspl.com.amms.utils;

import android.app.Activity;
import android.util.Log;

import hspl.com.amms.interfaces.ActivityCallbackInterface;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Uploads one file to the image API as multipart/form-data: a text part "FolderName" and a file
 * part "file". The JSON reply, or FAILED when the upload fails, goes to the activity's
 * getResultBack on the main thread.
 */
public class MultipartUtility {

    private static final String LINE_FEED = "\r\n";
    /**
     * It is shaped like a server reply with result "false", so the callback can treat network
     * errors and refused uploads the same way.
     */
    private static final String FAILED = "{\"result\":\"false\",\"reason\":\"Image not uploaded. Please try again\"}";

    /**
     * The activity must implement ActivityCallbackInterface. extra is not sent; every caller
     * passes "".
     */
    public void multipartAPICall(final Activity activity, final String url, final Map<String, String> headers,
                                 final String folderName, final File file, final String extra) {
        // The network call cannot run on the main thread, so it runs here. The result then goes
        // through runOnUiThread because getResultBack may touch views. If the activity does not
        // implement the interface, the cast throws on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = upload(url, headers, folderName, file);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((ActivityCallbackInterface) activity).getResultBack(result);
                    }
                });
            }
        }).start();
    }

    private String upload(String url, Map<String, String> headers, String folderName, File file) {
        // The time-based boundary must not occur inside the file bytes, or the server would split
        // the body early.
        String boundary = "===" + System.currentTimeMillis() + "===";
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setUseCaches(false);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            // These are set after Content-Type, so a "Content-Type" entry in headers would replace
            // the multipart value.
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }

            OutputStream outputStream = connection.getOutputStream();
            // Each part is a boundary line, its headers, one blank line, then the content. Lines
            // end in CRLF, as multipart requires.
            String folderPart = "--" + boundary + LINE_FEED
                    + "Content-Disposition: form-data; name=\"FolderName\"" + LINE_FEED
                    + "Content-Type: text/plain; charset=UTF-8" + LINE_FEED
                    + LINE_FEED
                    + folderName + LINE_FEED;
            outputStream.write(folderPart.getBytes("UTF-8"));

            String filePart = "--" + boundary + LINE_FEED
                    + "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"" + LINE_FEED
                    + "Content-Type: application/octet-stream" + LINE_FEED
                    + LINE_FEED;
            outputStream.write(filePart.getBytes("UTF-8"));
            FileInputStream inputStream = new FileInputStream(file);
            byte[] buffer = new byte[4096];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
            inputStream.close();
            // A CRLF must end the file bytes before the closing boundary, which has a trailing
            // "--" marking the end of the body.
            outputStream.write((LINE_FEED + "--" + boundary + "--" + LINE_FEED).getBytes("UTF-8"));
            outputStream.flush();
            outputStream.close();

            int status = connection.getResponseCode();
            // Any status other than 200, including other 2xx codes, is reported as FAILED, and the
            // body is not read.
            if (status != HttpURLConnection.HTTP_OK) {
                Log.e("TAG==", "Upload failed, status==" + status);
                return FAILED;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder response = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line breaks, so a multi-line reply is joined into one line.
                response.append(line);
            }
            reader.close();
            return response.toString();
        } catch (Exception e) {
            Log.e("TAG==", "Upload failed==" + e);
            return FAILED;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
