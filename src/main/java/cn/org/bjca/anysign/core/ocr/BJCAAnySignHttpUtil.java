/*
 * Sends a JSON body to a URL with an HTTP POST and returns the response body as text. post encodes
 * the body as UTF-8, configures and writes to an HttpURLConnection, then hands the response stream
 * to inputStream2String, which joins its lines. Failures in post are printed and give null, while
 * failures during reading give an empty string.
 */
package cn.org.bjca.anysign.core.ocr;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class BJCAAnySignHttpUtil {
    /**
     * Reads the stream as UTF-8 line by line and concatenates the lines without separators, so
     * newlines are dropped: "a\nb" becomes "ab". Any exception while reading yields "" rather than
     * partial content.
     */
    private static String inputStream2String(InputStream inputStream) {
        BufferedInputStream bufferedInputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader reader = null;

        try {
            bufferedInputStream = new BufferedInputStream(inputStream);
            inputStreamReader = new InputStreamReader(bufferedInputStream, "UTF-8");
            reader = new BufferedReader(inputStreamReader);
            StringBuffer buffer = new StringBuffer();
            String line = "";

            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }

            String content = buffer.toString();
            return content;
        } catch (Exception e) {
        } finally {
            // Closing any of the wrappers also closes the underlying stream, so the stream passed
            // in is closed here.
            try {
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }

                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }

                if (reader != null) {
                    reader.close();
                }
            } catch (IOException closeException) {
            }

        }

        return "";
    }

    /**
     * Returns the response body on success, or null when any exception is thrown first. An HTTP
     * error status makes getInputStream throw an IOException, so such responses also give null.
     */
    public static Object post(String url, String json) {
        URL httpUrl = null;
        HttpURLConnection connection = null;
        InputStream input = null;
        OutputStream output = null;
        String result = null;

        try {
            // Encoding first gives the exact byte count that setFixedLengthStreamingMode needs
            // below.
            byte[] bytes = json.getBytes("UTF-8");
            httpUrl = new URL(url);
            connection = (HttpURLConnection)httpUrl.openConnection();
            // Connecting may take up to 5 seconds and each read up to 20 seconds before a timeout
            // exception is thrown.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(20000);
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("accept", "*/*");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestMethod("POST");
            connection.setUseCaches(false);
            connection.setRequestProperty("content-type", "application/json; charset=UTF-8");
            // Fixed-length streaming sends the body without buffering it and requires exactly
            // bytes.length bytes to be written, which the single write below provides.
            connection.setFixedLengthStreamingMode(bytes.length);
            output = connection.getOutputStream();
            output.write(bytes);
            output.flush();
            // Asking for the input stream completes the request and blocks until the response
            // arrives.
            input = connection.getInputStream();
            result = inputStream2String(input);
        } catch (MalformedURLException malformedUrlException) {
            malformedUrlException.printStackTrace();
        } catch (IOException ioException) {
            ioException.printStackTrace();
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            // Runs on success and on failure; the connection is disconnected only after both
            // streams are closed.
            try {
                if (input != null) {
                    input.close();
                }

                if (output != null) {
                    output.close();
                }

                if (connection != null) {
                    connection.disconnect();
                }
            } catch (IOException closeException) {
                closeException.printStackTrace();
            }

        }

        return result;
    }
}
