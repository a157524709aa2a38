/*
 * Posts a SOAP XML envelope to a URL and returns the response text. Each call builds its own
 * OkHttp client with 60-second connect and read timeouts and blocks on execute, so it must run off
 * Android's main thread.
 */
package com.fennonex.track.dswwebapp.tool;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SoapClient {

    /**
     * 发送SOAP协议的请求
     */
    public static String postSoapRequest(String url, StringBuffer param, String soapAction) throws IOException {
        OkHttpClient.Builder httpBuilder = new OkHttpClient().newBuilder();
        //设置连接超时时间
        httpBuilder.connectTimeout(60, TimeUnit.SECONDS);
        //设置读取超时时间
        httpBuilder.readTimeout(60, TimeUnit.SECONDS);
        OkHttpClient client = httpBuilder.build();

        MediaType MEDIA_TYPE_XML = MediaType.parse("text/xml");

        RequestBody body = RequestBody.create(MEDIA_TYPE_XML, param.toString());
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        requestBuilder.post(body);
        // The SOAPAction header tells the service which operation the envelope targets.
        requestBuilder.header("SOAPAction", soapAction);
        requestBuilder.header("Content-Type", "text/xml; charset=utf-8");
        requestBuilder.header("cache-control", "no-cache");
        Request request = requestBuilder.build();
        try {
            // Network and timeout failures propagate to the caller as IOException.
            Response response = client.newCall(request).execute();
            int code = response.code();
            // Any status other than 200, including other 2xx codes, yields an empty string, which
            // callers cannot tell apart from an empty 200 body.
            if (200 == code) {
                // string() reads the whole body into memory and closes it.
                String res = response.body().string();
                // &lt; and &gt; are unescaped so that XML carried as text can be parsed as markup.
                // Other entities are left as they are.
                return res.replaceAll("&lt;","<").replaceAll("&gt;",">");
            }
            // Closing here releases the connection on the non-200 path.
            response.close();
            return "";
        } catch (Exception e) {
            throw e;
        }
    }
}
