/*
 * Synchronous HTTP client that blocks the calling thread. webInvoke POSTs the parameters as a JSON
 * body and webGet sends them as a query string, both to base URL + method name, and each returns
 * the response body as a string. Failures are logged and turned into null (webInvoke) or an empty
 * string (webGet) instead of being thrown. The last request, response and body are kept in
 * instance fields alongside one shared DefaultHttpClient, so calls on one instance should not
 * overlap, and cookies kept by the client last until clearCookies. Object converts any object to a
 * JSONObject through Gson, and getHttpStream opens a GET stream outside the shared client.
 */
package dst.net.dstinventory;

import android.util.Log;

import com.google.gson.Gson;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.params.BasicHttpParams;
import cz.msebera.android.httpclient.params.HttpConnectionParams;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RestClient {

    String webServiceUrl;

    /**
     * Holds the body of the most recent request; webInvoke resets it to null at its start.
     */
    private String ret;
    HttpResponse response = null;
    HttpPost httpPost = null;
    HttpGet httpGet = null;
    DefaultHttpClient httpClient;
    HttpContext localContext;



    public RestClient(String urlWebSevice, int wcfTimeOut){
        BasicHttpParams myParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(myParams, wcfTimeOut);
        // Connect timeout and read timeout in milliseconds, the read timeout being five times the
        // other: 3000 gives a 15000 ms read timeout.
        HttpConnectionParams.setSoTimeout(myParams, wcfTimeOut * 5);
        HttpConnectionParams.setTcpNoDelay(myParams, true);
        httpClient = new DefaultHttpClient(myParams);
        localContext = new BasicHttpContext();
        webServiceUrl = urlWebSevice;

    }
    public RestClient(String urlWebSevice){
        this(urlWebSevice, Parameters.WcfTimeOut);
    }

    public String webInvoke(String methodName,  Map<String, String> params ) {
        JSONObject jsonObject = new JSONObject();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            try {
                jsonObject.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                AndroidOperations.AppendLog("REST:JSONException-" + e.getMessage());
            }
        }

        // Encodes params the same way as RestAsyncClient.webInvoke; a key whose put fails is
        // logged and skipped.
        return  webInvoke(methodName, jsonObject.toString(),"application/json");
    }
    private String webInvoke(String methodName,  String data, String contentType) {

        // Reset so that a failed call returns null rather than the body of an earlier call.
        ret=null;

        // Set on the shared client's parameters, so it also applies to later GETs.
        httpClient.getParams().setParameter("http.protocol.cookie-policy", "rfc2109");
        String urlWebMethod = webServiceUrl + methodName;
        httpPost = new HttpPost(urlWebMethod);
        response = null;

        // A null contentType falls back to form encoding; the public overload always passes JSON.
        if(contentType != null) {
            httpPost.setHeader("Content-Type", contentType);
        }
        else {
            httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");
        }

        StringEntity recordEntity = new StringEntity(data, "UTF-8");
        httpPost.setEntity(recordEntity);
        // Logs the base URL and the body at debug level, not the full method URL.
        Log.d("Groshie",webServiceUrl+"?"+ data);
        try {
            response = httpClient.execute(httpPost, localContext);

            if (response != null) {
                // The body is read whatever the status code, so error pages come back like normal
                // results.
                ret = EntityUtils.toString(response.getEntity());
            }

        } catch (SocketTimeoutException e) {
            AndroidOperations.AppendLog("REST:HttpUtils:response:SocketTimeoutException" + e.getMessage());
        } catch (Exception e) {
            AndroidOperations.AppendLog("REST:HttpUtils: response:exception" + e);
        }




        return ret;
    }

    /**
     * Builds the query string the same way as RestAsyncClient.webGet. It returns "" on any
     * failure, including a null value, and returns the body for any status code. It does not pass
     * localContext to execute.
     */
    public String webGet(String methodName, Map<String, String> params) {

        String webget = webServiceUrl + methodName;
        int count = 0;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (count == 0) {
                webget = webget + "?";
            }
            else
            {
                webget = webget + "&";
            }
            try {
                webget = webget + entry.getKey()+ "=" + URLEncoder.encode(entry.getValue(), "UTF-8");
                count++;
            } catch (UnsupportedEncodingException e) {
                AndroidOperations.AppendLog( "REST:Webget1-" + e.getMessage());
                e.printStackTrace();
                return "";
            } catch (Exception e) {
                AndroidOperations.AppendLog( "REST:Webget2-" + e.getMessage());
                e.printStackTrace();
                return "";
            }
        }

        try {
            httpGet = new HttpGet(webget);
            response = httpClient.execute(httpGet);
            ret = EntityUtils.toString(response.getEntity());
            return ret;

        } catch (IOException e) {
            AndroidOperations.AppendLog( "REST:response-IOException:" + e.getMessage());
            return "";
        }catch (Exception e1)
        {
            AndroidOperations.AppendLog( "REST:response-Exception:" +e1.getMessage());
            return "";
        }
    }

    /**
     * Gson writes obj as JSON text, which is then parsed. Any result that is not a JSON object,
     * such as an array, a primitive or "null" for a null obj, throws JSONException and yields
     * null.
     */
    public static JSONObject Object(Object obj) {
        JSONObject objReturn = null;
        try {
            Gson gson = new Gson();
            objReturn = new JSONObject(gson.toJson(obj));
        } catch (JSONException e) {
            AndroidOperations.AppendLog( "REST:Object-" + e.getMessage());
            e.printStackTrace();
        }
        return objReturn;
    }




    /**
     * Returns the stream only on HTTP 200; any other status returns null. A connect or read error
     * is logged and rethrown as a generic IOException, so its original message appears only in the
     * log. A malformed URL throws before the try block.
     */
    public InputStream getHttpStream( String urlString )  throws IOException {
        InputStream in = null;
        int response = -1;

        URL url = new URL(urlString);
        URLConnection conn = url.openConnection();

        // Rejects URLs whose scheme does not give an HTTP connection.
        if (!( conn instanceof HttpURLConnection ))
            throw new IOException ("Not an HTTP connection");


        try{
            HttpURLConnection httpConn = (HttpURLConnection) conn;
            httpConn.setAllowUserInteraction(false);
            httpConn.setInstanceFollowRedirects(true);
            httpConn.setRequestMethod("GET");
            httpConn.connect();
            response = httpConn.getResponseCode();
            if (response == HttpURLConnection.HTTP_OK)
                in = httpConn.getInputStream();
        }
        catch (IOException ex)
        {
            AndroidOperations.AppendLog("REST:getHttpStream-" + ex.getMessage());
            throw new IOException ("Error connecting");
        }

        return in;
    }

    public void clearCookies() {
        httpClient.getCookieStore().clear();
    }

    /**
     * Cancels only the most recently created POST; GET requests are not affected.
     */
    public void abort() {
        try {
            if (httpPost != null) {
                httpPost.abort();
            }
        } catch (Exception e) {
            AndroidOperations.AppendLog("REST:abort-" + e.getMessage());
            System.out.println("DSTnetAndroid:"+e);
        }
    }

}
