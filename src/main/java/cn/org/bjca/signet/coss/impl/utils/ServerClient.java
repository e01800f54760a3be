/*
 * Sends JSON requests to the server address held by CossApiCore, and checks whether that address
 * can be reached. Both public methods first check for an active, connected network on the calling
 * thread. They then do the I/O on TaskExecutor's pool and post results back through a Handler on
 * the main looper. Callbacks therefore run on the UI thread, apart from the immediate no-network
 * failures. sendHttpRequest and openConnection hold the connection settings used by both paths.
 */
package cn.org.bjca.signet.coss.impl.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.org.bjca.signet.coss.impl.CossApiCore;
import cn.org.bjca.signet.coss.impl.callback.NetworkCallback;
import cn.org.bjca.signet.coss.impl.callback.ValueCallback;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ServerClient {
    public static void checkServerAvailable(final Context context,final NetworkCallback callback){
        // With no connected network, the callback fires at once on the caller's thread with false,
        // and nothing is queued.
        if(!isNetworkConnected(context)){
            callback.onNetworkChecked(false);
            return;
        }
        TaskExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String servURL = CossApiCore.getInstance().getServURL();
                // useHttps is a static flag shared by all calls. Each check rewrites it from the
                // URL scheme and from whether any certificates are configured.
                if(servURL.startsWith("https") && certificates.length != 0){
                    useHttps = true;
                }else{
                    useHttps = false;
                }
                boolean result = true;
                if(TextUtils.isEmpty(servURL)){
                    result = false;
                }else{
                    try{
                        // Only opening a connection is tested; no response code is read. Any
                        // exception, including a malformed URL, reports false.
                        HttpURLConnection httpConnection = openConnection(new URL(servURL));
                        httpConnection.connect();
                    }catch (Exception e){
                        e.printStackTrace();
                        result = false;
                    }
                }
                final boolean finalResult = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onNetworkChecked(finalResult);
                    }
                });
            }
        });
    }
    public static <T> void postJson(Context context,final String method, final Object params, Class<T> entityClass, final ValueCallback<T> callback){
        if(!isNetworkConnected(context)){
            // A network failure is reported synchronously on the calling thread, before any
            // request is queued.
            callback.onError("0x14000001","网络不可用，请检查网络设置");
            return;
        }
        // The base URL is read once, before queuing. The method is appended with no separator, so
        // the slash must come from one of the two.
        final String url = CossApiCore.getInstance().getServURL();
        // A String is sent as the body unchanged; any other object is serialised with
        // JsonUtils.toJson.
        String json = (params instanceof String)?(String)params:JsonUtils.toJson(params);
        TaskExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try{
                    String responseBody = sendHttpRequest(url+method,json,"POST");
                    // A body that does not parse to entityClass gives null here, which becomes
                    // error 0x12200000 instead of a call to onData.
                    T entity = JsonUtils.fromJson(responseBody, entityClass);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(entity == null){
                                callback.onError("0x12200000", "服务端返回错误");
                            }else{
                                callback.onData(entity);
                            }
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                    final String errCode;
                    final String errMsg;
                    // sendHttpRequest rethrows with the status in the message, so a 404 reply
                    // arrives as "网络异常：HTTP ERROR :404" and maps to 0x81400010. Any message
                    // containing "404" matches. Every other message is passed on as errMsg with
                    // 0x12200000.
                    if(e.getMessage().contains("404")){
                        errCode = "0x81400010";
                        errMsg = "ERR_404_NOT_FOUND";
                    }else{
                        errMsg = e.getMessage();
                        errCode = "0x12200000";
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(errCode,errMsg);
                        }
                    });
                }
            }
        });
    }
    private static boolean isNetworkConnected(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        return false;
    }

    private static boolean useHttps = false;
    private static String[] certificates = new String[]{};
    /**
     * Bound to the main looper, so runnables posted from pool threads run on the UI thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Returns the body of a 200 response. Any other status, and any failure, is rethrown as an
     * Exception whose message is "网络异常：" followed by the cause's message.
     */
    private static String sendHttpRequest(String urlStr,String jsonString,String method) throws Exception {
        HttpURLConnection httpConnection;
        try {
            URL url;
            url = new URL(urlStr);

            httpConnection = openConnection(url);

            httpConnection.setRequestMethod(method);
            httpConnection.setRequestProperty("Content-Type","application/json");
            httpConnection.connect();

            // Only POST writes a body; the JSON is encoded as UTF-8 bytes.
            if (method.equals("POST")) {
                DataOutputStream out;
                try {
                    OutputStream outputStream = httpConnection.getOutputStream();
                    out = new DataOutputStream(outputStream);
                } catch (Exception e) {
                    httpConnection.disconnect();
                    throw new Exception(e);
                }
                byte[] bytes = jsonString.getBytes("UTF-8");
                out.write(bytes);
                out.flush();
                out.close();
            }

            int responseCode = httpConnection.getResponseCode();
            // Only a status of exactly 200 is accepted, so 201 and 204 also throw.
            if(responseCode != 200) {
                httpConnection.disconnect();

                throw new Exception("HTTP ERROR :" + responseCode);
            }

            InputStream inputStream = httpConnection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuffer responseBuffer = new StringBuffer();
            String tmp = "";
            // readLine strips line terminators and none are added back, so a multi-line body is
            // joined into one line.
            while ((tmp = reader.readLine()) != null) {
                responseBuffer.append(new String(tmp.getBytes(), "utf-8"));
            }

            reader.close();
            inputStream.close();
            httpConnection.disconnect();

            return responseBuffer.toString();

        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("网络异常："+e.getMessage());
        }
    }
    private static HttpURLConnection openConnection(URL url) throws IOException {
        HttpURLConnection httpConnection;
        httpConnection = (HttpURLConnection) url.openConnection();

        // Read and connect timeouts are 30 000 ms each.
        httpConnection.setReadTimeout(30 * 1000);
        httpConnection.setConnectTimeout(30 * 1000);
        // doOutput must be true for sendHttpRequest to write a POST body through getOutputStream.
        httpConnection.setDoOutput(true);
        httpConnection.setDoInput(true);
        httpConnection.setUseCaches(false);

        // Redirects within the same protocol are followed automatically.
        httpConnection.setInstanceFollowRedirects(true);
        httpConnection.setRequestProperty("Accept-Charset", "utf-8");
        httpConnection.setRequestProperty("contentType", "utf-8");
        return httpConnection;
    }
}
