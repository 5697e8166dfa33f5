/*
 * Builds the calls to the service at Parameters.WcfUrl, each sending the device id from
 * AndroidOperations.DeviceID. The download and update calls use RestClient, which returns the
 * reply to the caller, and the JSON is parsed with Gson. CountPartDownloads and
 * GenerateStockCorrection use RestAsyncClient and hand the reply to the caller's callback instead.
 */
package dst.net.dstinventory;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import dst.net.jsonObject.BarcodeList;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WcfOperations {

    public BarcodeList DownloadBarcodes(int part) {

        RestClient client = new RestClient(Parameters.WcfUrl);

        Map<String, String> params = new HashMap<>();
        params.put("deviceid", AndroidOperations.DeviceID);
        // The part index is sent as its decimal string.
        params.put("part", String.valueOf(part));

        String json = client.webGet("DownloadBarcodes/", params);

        Gson gson = new Gson();
        return gson.fromJson(json, BarcodeList.class);
    }

    public List<String> DownloadBarcodesDelete(int part) {

        RestClient client = new RestClient(Parameters.WcfUrl);

        Map<String, String> params = new HashMap<>();
        params.put("deviceid", AndroidOperations.DeviceID);
        params.put("part", String.valueOf(part));

        // A TypeToken keeps the List<String> element type, which a plain class literal would lose
        // to erasure.
        Type type = new TypeToken<List<String>>() {
        }.getType();

        String json = client.webGet("DownloadBarcodesDelete/", params);
        return new Gson().fromJson(json, type);
    }

    public void UpdateDeviceBarcodes() {

        RestClient client = new RestClient(Parameters.WcfUrl);

        Map<String, String> params = new HashMap<>();
        params.put("deviceid", AndroidOperations.DeviceID);

        client.webGet("UpdateDeviceBarcodes/", params);
    }

    public void CountPartDownloads(boolean startDownload,  RestAsyncClient.CallbackResult callbackResult, Context context) {

        RestAsyncClient client = new RestAsyncClient(Parameters.WcfUrl);

        Map<String, String> params = new HashMap<>();
        params.put("deviceid", AndroidOperations.DeviceID);
        // Sent as the text true or false.
        params.put("downloadall", String.valueOf(startDownload));

        client.webGet("CountPartDownloads/", params, callbackResult, context);
    }

    public void GenerateStockCorrection(ArrayList<Barcode>  barcodes, RestAsyncClient.CallbackResult callbackResult, Context context) {

        RestAsyncClient client = new RestAsyncClient(Parameters.WcfUrl);

        StringBuilder sbBarcode = new StringBuilder();
        Map<String, String> params = new HashMap<>();
        StringBuilder sb = new StringBuilder();

        // Each barcode becomes code^amount followed by a diaeresis separator. For codes A with
        // amount 2 and B with amount 5 this gives A^2¨B^5 once the last separator is cut below.
        for (Barcode barcode: barcodes) {

            sb.append(barcode.getBarcode()).append("^").append(barcode.getAmount()).append("\u00A8");
        }

        // An empty list skips the trim, and the barcodes value is sent as an empty string.
        if (sb.length() > 0) {
            sbBarcode = new StringBuilder(sb.substring(0, sb.length() -1));
        }

        params.put("deviceid", AndroidOperations.DeviceID);
        params.put("barcodes", sbBarcode.toString());

        // WcfFreezedSavedMode switches the same payload to the GenerateFreezedStockCorrection
        // endpoint.
        if (!Parameters.WcfFreezedSavedMode) {
            client.webGet("GenerateStockCorrection/", params, callbackResult, context);
        } else {
            client.webGet("GenerateFreezedStockCorrection/", params, callbackResult, context);
        }
    }
}
