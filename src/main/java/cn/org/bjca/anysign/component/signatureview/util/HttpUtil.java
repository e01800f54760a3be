/*
 * Sends a string as a UTF-8 JSON POST body and returns the response body as one string: post
 * writes the request, then hands the response stream to readStream, which joins its lines. Every
 * failure is printed and swallowed, so post returns null when the request fails, and readStream
 * returns an empty string when reading fails.
 */
package cn.org.bjca.anysign.component.signatureview.util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 类描述：网络访问工具类
 */
public class HttpUtil {
	
	/**
     * 向指定URL发送POST方法的请求
     *
     */
    public static Object post(String url, String content) {
        // Declared outside the try so the finally block can close whatever was opened before a
        // failure.
        HttpURLConnection conn = null;
        OutputStream out = null;
        InputStream is = null;

        // Stays null unless the response stream was obtained and read, so null is the caller's
        // only failure signal.
        String result = null;
        try {
        	// The bytes are taken first so their exact length can be declared below; a null
        	// content throws here and is caught, giving null.
        	byte[] data = content.getBytes("UTF-8");
            URL realUrl = new URL(url);
            conn = (HttpURLConnection) realUrl.openConnection();
            // Timeouts are in milliseconds: 5 seconds to connect, 20 seconds for each read.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(20000);
            conn.setRequestProperty("Connection","Keep-Alive");
			// 设置请求属性
            conn.setRequestProperty("accept", "*/*");
            // 设置doOutput属性为true表示输出
            conn.setDoOutput(true);
            // 设置doInput属性为true表示输入
            conn.setDoInput(true);
            // 设置本次Http请求的动作为“POST”
            conn.setRequestMethod("POST");
            //设置请求不使用缓存
            conn.setUseCaches(false);
            // 设置本次Http请求的Content-Type为application/json
            conn.setRequestProperty("content-type","application/json; charset=UTF-8");

            // Declaring the body length sends it without chunking; the number of bytes written
            // must equal data.length, or the request fails.
            conn.setFixedLengthStreamingMode(data.length);

            out = conn.getOutputStream();
            out.write(data);
            out.flush();
            is = conn.getInputStream();
            
            // getInputStream throws IOException for error statuses such as 4xx and 5xx, so an
            // error body is never read and post returns null.
            result = readStream(is);
        }  catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (out != null) {
                    out.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 读取返回结果
     *
     */
    private static String readStream(InputStream is) {
        InputStreamReader isr = null;
        BufferedReader bfr = null;
        BufferedInputStream bis = null;
        // Starts empty, so a read failure returns an empty string rather than null.
        String result = "";
        String readLine = null;

        try {
            bis = new BufferedInputStream(is);
            isr = new InputStreamReader(bis, "UTF-8");
            bfr = new BufferedReader(isr);

            StringBuffer buffer = new StringBuffer();
            // readLine drops line terminators, so a multi-line body comes back joined with no
            // separators.
            while ((readLine = bfr.readLine()) != null) {
                buffer.append(readLine);
            }
            result = buffer.toString();
        }catch (Exception ex) {

        } finally {
            try {
                if (bis != null) {
                    bis.close();
                }
                if (isr != null) {
                    isr.close();
                }

                if (bfr != null) {
                    bfr.close();
                }
            } catch (IOException ex) {

            }
        }

        return result;
    }
}
