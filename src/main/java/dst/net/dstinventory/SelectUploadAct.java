/*
 * Upload menu that sends the saved work to the server as a stock correction after the user
 * confirms. The _pressed flag blocks other buttons while a dialog or request is pending. It is
 * cleared when the user answers No, the request fails or the server reports an error. On success
 * the saved work is deleted, and the activity finishes with RESULT_OK once the confirmation
 * message is dismissed; Back finishes with RESULT_CANCELED.
 */
package dst.net.dstinventory;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;

import dst.net.dstinventory.Model.CurrentWork;
import dst.net.jsonObject.ResultOperationBarcodes;

public class SelectUploadAct extends Activity {

    /**
     * Set by each button before it acts and checked first by every handler, so a double tap cannot
     * start two actions.
     */
    private boolean _pressed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.selectupload);

        Button btnStockCorrection = findViewById(R.id.sutbtnStockCorrection);
        Button btnBack = findViewById(R.id.sutbnBack);
        Button btnNewPurchaseOrder = findViewById(R.id.sutbtnNewPurchaseOrder);

        btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (_pressed) return;
                _pressed = true;
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        btnNewPurchaseOrder.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (_pressed) return;
                _pressed = true;

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(SelectUploadAct.this);
                alertDialog.setTitle(SelectUploadAct.this.getString(R.string.Warning));
                alertDialog.setMessage(SelectUploadAct.this.getString(R.string.Confirmation));
                alertDialog.setCancelable(false);

                alertDialog.setPositiveButton(SelectUploadAct.this.getString(R.string.Yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                alertDialog.setNegativeButton(SelectUploadAct.this.getString(R.string.No), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Answering No re-enables the buttons.
                        _pressed = false;
                    }
                });

                alertDialog.show();
            }
        });

        btnStockCorrection.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (_pressed) return;
                _pressed = true;

                // Read both when the request is built and when a successful reply clears the work,
                // so it is declared final for use inside the inner classes.
                final CurrentWork currentWork = new CurrentWork(SelectUploadAct.this);

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(SelectUploadAct.this);
                alertDialog.setTitle(SelectUploadAct.this.getString(R.string.Warning));
                alertDialog.setMessage(SelectUploadAct.this.getString(R.string.Confirmation));
                alertDialog.setCancelable(false);

                alertDialog.setPositiveButton(SelectUploadAct.this.getString(R.string.Yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        RestAsyncClient.CallbackResult callbackResult = new RestAsyncClient.CallbackResult() {
                            @Override
                            public void CallbackOk(String json, Object param) {

                                Gson gson = new Gson();
                                // The JSON reply is mapped onto ResultOperationBarcodes; its
                                // Result field decides between clearing the work and showing
                                // DescriptionError.
                                ResultOperationBarcodes barcodes = gson.fromJson(json, ResultOperationBarcodes.class);

                                if (barcodes.Result) {

                                    AndroidOperations.CallbackResult callbackResult = new AndroidOperations.CallbackResult() {
                                        @Override
                                        public void Callback() {
                                            setResult(RESULT_OK);
                                            finish();
                                        }
                                    };

                                    // The local work is deleted before the message appears, and
                                    // finishing waits for the message callback so the user sees
                                    // the confirmation first.
                                    currentWork.deleteAll();
                                    AndroidOperations.ShowMessage(SelectUploadAct.this, "", getString(R.string.OperationOK), callbackResult);
                                } else {
                                    AndroidOperations.ShowMessage(SelectUploadAct.this, getString(R.string.Warning), barcodes.DescriptionError);
                                    _pressed = false;
                                }
                            }

                            @Override
                            public void CallbackFailure() {
                                // On a transport failure only the flag is cleared, and the saved
                                // work stays for another attempt.
                                _pressed = false;
                            }
                        };

                        WcfOperations wcfOperations = new WcfOperations();
                        // Asynchronous: this returns at once and the reply arrives in
                        // callbackResult. Parameters.WcfFreezedSavedMode, checked inside
                        // GenerateStockCorrection, picks the endpoint.
                        wcfOperations.GenerateStockCorrection(currentWork.getAll(), callbackResult, SelectUploadAct.this);
                    }
                });

                alertDialog.setNegativeButton(SelectUploadAct.this.getString(R.string.No), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        _pressed = false;
                    }
                });

                alertDialog.show();
            }
        });
    }

}
