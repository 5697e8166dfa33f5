/*
 * Sends asynchronous HTTP requests to one web service base URL: a GET with the parameters as a
 * query string, or a POST with them as a JSON body. Each outcome goes to a CallbackResult. The
 * shorter webGet and webInvoke overloads forward to a full version each, setting
 * showMessageOnError to true and objectReturn to null unless it is given. Each request gets its
 * own response handler, which owns that request's progress dialog; the only state shared between
 * requests is the base URL and the AsyncHttpClient. When showMessageOnError is true, failures are
 * shown in alerts on the given Context and connection errors can be retried by the user; when
 * false, every failure goes straight to CallbackFailure.
 */
package dst.net.dstinventory;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RestAsyncClient {
    /**
     * The method name is joined to this with plain string concatenation, so any separator between
     * them must already be part of one or the other.
     */
    String webServiceUrl;    
    /**
     * Shared by every request this instance sends, so the timeout settings from the constructor
     * apply to all of them.
     */
    AsyncHttpClient httpClient;    

    public RestAsyncClient(String urlWebSevice, int wcfTimeOut){
        httpClient = new AsyncHttpClient();
        // Zero retries means the library makes a single attempt per request, so the onRetry
        // handlers below are not expected to run.
        httpClient.setMaxRetriesAndTimeout(0, 500);
        // Timeout in milliseconds, applied to both connecting and reading.
        httpClient.setTimeout(wcfTimeOut);

        webServiceUrl = urlWebSevice;

    }
    /**
     * Uses the application-wide timeout from Parameters.
     */
    public RestAsyncClient(String urlWebSevice){
        this(urlWebSevice, Parameters.WcfTimeOut);
    }

    /**
     * Dialogs are on, and the callback receives null as its object.
     */
    public  void webGet(final String methodName, final  Map<String, String> params,
                        final CallbackResult callBackFunc, final Context context) {
        webGet(methodName, params, callBackFunc,context,true,null);
    }
    /**
     * CallbackOk gets the response body plus whatever object the caller passed to the request,
     * unchanged, so one callback can tell its requests apart; CallbackFailure carries no reason.
     */
    public interface CallbackResult {
        void CallbackOk(String response, Object obj);
        void CallbackFailure();
    }

    /**
     * Dialogs are on, and obj is handed back to CallbackOk.
     */
    public  void webGet(final String methodName, final  Map<String, String> params,
                        final CallbackResult callBackFunc, final Context context, Object obj) {
        webGet(methodName, params, callBackFunc,context,true, obj);
    }


    /**
     * Builds the query string from params in the map's iteration order, URL-encoding only the
     * values as UTF-8. For example, methodName "Items" with {code: "A B", qty: "2"} gives base +
     * "Items?code=A+B&qty=2". An empty map sends the bare base + methodName.
     */
    public  void webGet(final String methodName, final  Map<String, String> params,
                        final CallbackResult callBackFunc, final Context context,boolean showMessageOnError,  final Object objectReturn) {

        String webget = webServiceUrl + methodName;
        // Counts the pairs already appended, so the first pair is preceded by '?' and every later
        // one by '&'.
        int count = 0;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (count == 0) {
                webget = webget + "?";
            } else {
                webget = webget + "&";
            }
            // Keys are appended as they are. A null value makes URLEncoder.encode throw, which
            // lands in the generic catch below.
            try {
                webget = webget + entry.getKey() + "=" + URLEncoder.encode(entry.getValue(), "UTF-8");
                count++;
            } catch (UnsupportedEncodingException e) {
                AndroidOperations.AppendLog( "REST:Webget1-" + e.getMessage());
                e.printStackTrace();
                // An encoding failure reports failure at once, before any request or progress
                // dialog exists.
                callBackFunc.CallbackFailure();
                return;
            }catch (Exception e)
            {

                callBackFunc.CallbackFailure();

                return ;
            }
        }
        // Copied into a final local so the anonymous handler can read it.
        final boolean showMessageOnErrorFinal = showMessageOnError;
        httpClient.get(webget, new TextHttpResponseHandler() {
            // Created only when dialogs are on, which is why every dismiss call is guarded by the
            // same flag.
            private ProgressDialog pDialog;

            @Override
            public void onStart() {
                // The dialog cannot be cancelled, so it blocks the screen until onSuccess or
                // onFailure dismisses it.
                if (showMessageOnErrorFinal) {
                    pDialog = new ProgressDialog(context);
                    pDialog.setMessage(context.getText(R.string.Processing));
                    pDialog.setIndeterminate(true);
                    pDialog.setCancelable(false);
                    pDialog.show();
                }
            }


            @Override
            public void onRetry(int retryNo) {
                callBackFunc.CallbackFailure();

            }


            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // The dialog is dismissed before the body is checked, so it closes whatever the
                // result.
                if (showMessageOnErrorFinal) {
                    pDialog.dismiss();
                }
                // Only a null body counts as failure; an empty string still goes to CallbackOk.
                if (responseString != null) {
                    callBackFunc.CallbackOk(responseString,objectReturn);
                } else {

                    callBackFunc.CallbackFailure();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Errors are sorted by exact class name, so a subclass of a listed exception falls
                // through to the generic branch.
                if (showMessageOnErrorFinal) {
                    pDialog.dismiss();
                    String typeError = throwable.getClass().getName();

                    // Connection-level failures let the user retry. Yes calls the full webGet
                    // again with the same arguments, which rebuilds the URL and shows a new
                    // progress dialog, so the user can keep retrying until choosing No.
                    if (typeError.equals("cz.msebera.android.httpclient.conn.ConnectTimeoutException") ||
                            typeError.equals("cz.msebera.android.httpclient.conn.HttpHostConnectException") ||
                            typeError.equals("java.net.ConnectException")) {
                        //ERROR de conección amb el servidor
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(context.getString(R.string.Warning));
                        builder.setMessage(context.getString(R.string.NoConnectServer));
                        // Back cannot dismiss this alert, so one of its two buttons always decides
                        // the outcome.
                        builder.setCancelable(false);
                        builder.setPositiveButton(context.getString(R.string.Yes), new DialogInterface.OnClickListener() {
                            // retry the same request
                            public void onClick(DialogInterface dialog, int which) {

                                webGet(methodName, params, callBackFunc,  context, showMessageOnErrorFinal, objectReturn);
                            }
                        });
                        builder.setNegativeButton(context.getString(R.string.No), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                callBackFunc.CallbackFailure();
                            }
                        });
                        builder.show();


                    } else if (typeError.equals("cz.msebera.android.httpclient.client.HttpResponseException")) {
                        //ERROR de JSON
                        AndroidOperations.AppendLog("REST:" + responseString);
                        // The library reports an error status from the server as
                        // HttpResponseException. That body was logged above, and a fixed English
                        // message is shown here.
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(context.getString(R.string.Warning));
                        builder.setMessage("Error in JSON. Contact your dealer");
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                callBackFunc.CallbackFailure();
                            }
                        });
                        builder.show();
                    } else {
                        // Socket timeouts and socket errors are not logged; any other unmatched
                        // class is logged with the response body before the generic alert.
                        if (!typeError.equals("java.net.SocketTimeoutException") && !typeError.equals("java.net.SocketException")) {
                            AndroidOperations.AppendLog("REST:TEST1-" + typeError + " " + responseString);
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(context.getString(R.string.Warning));
                        builder.setMessage(context.getString(R.string.NoConnectServer2));
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int id) {
                                callBackFunc.CallbackFailure();
                            }
                        });

                        builder.show();
                    }
                }
                else
                {
                    // With dialogs off, every failure goes directly to the callback, with no
                    // classification and no log.
                    callBackFunc.CallbackFailure();
                }
            }
        });




    }

    /**
     * Dialogs are on, and the callback receives null as its object.
     */
    public  void webInvoke(final String methodName, final  Map<String, String> params, final CallbackResult callBackFunc,  final Context context) {
        webInvoke(methodName, params, callBackFunc, context, true, null);
    }
    public  void webInvoke(final String methodName, final  Map<String, String> params,
                           final CallbackResult callBackFunc, final Context context, Object objectReturn) {
        webInvoke(methodName, params, callBackFunc, context, true, objectReturn);
    }
    /**
     * Puts params into a flat JSON object of string values and POSTs it as UTF-8 application/json
     * to base + methodName. For example, {code: "A1", qty: "2"} becomes {"code":"A1","qty":"2"}.
     * If a put throws, it is logged, that entry is skipped and the request is still sent.
     */
    public  void webInvoke(final String methodName, final  Map<String, String> params,
                           final CallbackResult callBackFunc, final Context context, boolean showMessageOnError, final Object objectReturn) {

        JSONObject jsonObject = new JSONObject();

        for (Map.Entry<String, String> entry : params.entrySet()) {
            try {
                // JSONObject.put with a null value removes the key, so that entry is left out of
                // the body.
                jsonObject.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                AndroidOperations.AppendLog("REST:JSONException-" + e.getMessage());
            }
        }
        StringEntity recordEntity = new StringEntity(jsonObject.toString(), "UTF-8");
        final String urlWebMethod = webServiceUrl + methodName;
        final boolean showMessageOnErrorFinal = showMessageOnError;
        // Passing null headers adds no headers beyond the content type. The handler below treats
        // results the same way as the one in webGet.
        httpClient.post(context, urlWebMethod, null, recordEntity, "application/json", new TextHttpResponseHandler() {
            private ProgressDialog pDialog;

            @Override
            public void onStart() {
                if (showMessageOnErrorFinal) {
                    pDialog = new ProgressDialog(context);
                    pDialog.setMessage(context.getText(R.string.Processing));
                    pDialog.setIndeterminate(true);
                    pDialog.setCancelable(false);
                    pDialog.show();
                }
            }


            @Override
            public void onRetry(int retryNo) {
                // Not expected to run, because the constructor sets zero retries.
                callBackFunc.CallbackFailure();

            }


            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (showMessageOnErrorFinal) {
                    pDialog.dismiss();
                }

                // As in webGet, only a null body is a failure.
                if (responseString != null) {
                    callBackFunc.CallbackOk(responseString,objectReturn);
                } else {
                    callBackFunc.CallbackFailure();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (showMessageOnErrorFinal) {
                    pDialog.dismiss();
                    String typeError = throwable.getClass().getName();

                    if (typeError.equals("cz.msebera.android.httpclient.conn.ConnectTimeoutException") ||
                            typeError.equals("cz.msebera.android.httpclient.conn.HttpHostConnectException") ||
                            typeError.equals("java.net.ConnectException")) {
                        //ERROR de conección amb el servidor
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(context.getString(R.string.Warning));
                        builder.setMessage(context.getString(R.string.NoConnectServer));
                        builder.setCancelable(false);
                        builder.setPositiveButton(context.getString(R.string.Yes), new DialogInterface.OnClickListener() {
                            // retry the same request
                            public void onClick(DialogInterface dialog, int which) {

                                // Rebuilds the JSON body from the same params map and posts it
                                // again as a new request.
                                webInvoke(methodName,params, callBackFunc,  context,showMessageOnErrorFinal, objectReturn);
                            }
                        });
                        builder.setNegativeButton(context.getString(R.string.No), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                callBackFunc.CallbackFailure();
                            }
                        });
                        builder.show();


                    } else if (typeError.equals("cz.msebera.android.httpclient.client.HttpResponseException")) {
                        //ERROR de JSON
                        AndroidOperations.AppendLog("REST:" + responseString);
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(context.getString(R.string.Warning));
                        builder.setMessage("Error in JSON. Contact your dealer");
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                callBackFunc.CallbackFailure();
                            }
                        });
                        builder.show();
                    } else {
                        if (!typeError.equals("java.net.SocketTimeoutException") && !typeError.equals("java.net.SocketException")) {
                            AndroidOperations.AppendLog("REST:TEST1-" + typeError + " " + responseString);
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(context.getString(R.string.Warning));
                        builder.setMessage(context.getString(R.string.NoConnectServer2));
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int id) {
                                callBackFunc.CallbackFailure();
                            }
                        });

                        builder.show();
                    }
                }
                else
                {
                    // With dialogs off, every failure goes directly to the callback.
                    callBackFunc.CallbackFailure();
                }
            }
        });



    }
}
