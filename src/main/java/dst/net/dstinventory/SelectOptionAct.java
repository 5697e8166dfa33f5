/*
 * Menu that lets the user continue the saved work, start a new one, or send it to the server as a
 * stock correction. A single _pressed flag stops a second button from acting while a dialog, a
 * request or the scan screen is open. It is cleared when a dialog is refused, a send fails or
 * returns an error, and on every activity result. When the intent carries autologin, the scan
 * screen opens at once with the flag already set, and returning from it with no saved work closes
 * this menu as cancelled.
 */
package dst.net.dstinventory;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;

import dst.net.dstinventory.Model.CurrentWork;
import dst.net.jsonObject.ResultOperationBarcodes;

public class SelectOptionAct extends Activity {

    /**
     * True while an action is in progress; every button handler returns early while it is set.
     */
    private boolean _pressed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle b = this.getIntent().getExtras();
        // autologin defaults to false when the key is absent from the extras.
        boolean autologin = b.getBoolean("autologin", false);

        _pressed = autologin;

        setContentView(R.layout.selectoption);

        Button btnContinue = findViewById(R.id.sptbtnContinue);
        Button btnBack = findViewById(R.id.sptbnBack);
        Button btnNew = findViewById(R.id.sptbtnNew);
        Button btnSend = findViewById(R.id.sptbtnSend);

        btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (_pressed) return;
                _pressed = true;
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        btnSend.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (_pressed) return;
                _pressed = true;

                // Created before the confirmation so that the callbacks below read and clear the
                // same work.
                final CurrentWork currentWork = new CurrentWork(SelectOptionAct.this);

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(SelectOptionAct.this);
                alertDialog.setTitle(SelectOptionAct.this.getString(R.string.Warning));
                alertDialog.setMessage(SelectOptionAct.this.getString(R.string.Confirmation));
                alertDialog.setCancelable(false);

                alertDialog.setPositiveButton(SelectOptionAct.this.getString(R.string.Yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // The reply is parsed as ResultOperationBarcodes. On success the saved
                        // work is deleted, and the activity finishes with RESULT_OK only after the
                        // message is dismissed. On an error result DescriptionError is shown and
                        // the buttons are re-enabled.
                        RestAsyncClient.CallbackResult callbackResult = new RestAsyncClient.CallbackResult() {
                            @Override
                            public void CallbackOk(String json, Object param) {

                                Gson gson = new Gson();
                                ResultOperationBarcodes barcodes = gson.fromJson(json, ResultOperationBarcodes.class);

                                if (barcodes.Result) {

                                    AndroidOperations.CallbackResult callbackResult = new AndroidOperations.CallbackResult() {
                                        @Override
                                        public void Callback() {
                                            setResult(RESULT_OK);
                                            finish();
                                        }
                                    };

                                    currentWork.deleteAll();
                                    AndroidOperations.ShowMessage(SelectOptionAct.this, "", getString(R.string.OperationOK), callbackResult);
                                } else {
                                    AndroidOperations.ShowMessage(SelectOptionAct.this, getString(R.string.Warning), barcodes.DescriptionError);
                                    _pressed = false;
                                }
                            }

                            @Override
                            public void CallbackFailure() {
                                // A failed request only re-enables the buttons; the saved work is
                                // kept for another try.
                                _pressed = false;
                            }
                        };

                        WcfOperations wcfOperations = new WcfOperations();
                        // The request is asynchronous, so the dialog closes at once and the
                        // outcome arrives later in callbackResult.
                        wcfOperations.GenerateStockCorrection(currentWork.getAll(), callbackResult, SelectOptionAct.this);
                    }
                });

                alertDialog.setNegativeButton(SelectOptionAct.this.getString(R.string.No), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        _pressed = false;
                    }
                });

                alertDialog.show();
            }
        });

        btnNew.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (_pressed) return;
                _pressed = true;

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(SelectOptionAct.this);
                alertDialog.setTitle(SelectOptionAct.this.getString(R.string.Warning));
                alertDialog.setMessage(SelectOptionAct.this.getString(R.string.DeleteCurrentWork));
                alertDialog.setCancelable(false);

                alertDialog.setPositiveButton(SelectOptionAct.this.getString(R.string.Yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // The saved work is cleared before the scan screen opens, so scanning
                        // starts with an empty list.
                        CurrentWork currentWork = new CurrentWork(SelectOptionAct.this);
                        currentWork.deleteAll();

                        Intent intent = new Intent(SelectOptionAct.this, ScanAct.class);
                        startActivityForResult(intent, 1);
                    }
                });

                alertDialog.setNegativeButton(SelectOptionAct.this.getString(R.string.No), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        _pressed = false;
                    }
                });

                alertDialog.show();
            }
        });

        btnContinue.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (_pressed) return;
                _pressed = true;

                Intent intent = new Intent(SelectOptionAct.this, ScanAct.class);
                startActivityForResult(intent, 1);
            }
        });

        // Auto Login
        if (autologin) {
            // Auto login skips the menu and goes straight to scanning; _pressed was already set
            // from autologin, so no button acts until that screen returns.
            Intent intent = new Intent(SelectOptionAct.this, ScanAct.class);
            startActivityForResult(intent, 1);
        }

    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Any return re-enables the buttons, whatever the request code or result.
        _pressed = false;
        if (requestCode == 1) {    // Scan

            // Check if there is a current work
            CurrentWork currentWork = new CurrentWork(this);
            // If the user left the scan screen with no saved work, there is nothing to continue or
            // send, so the menu closes as cancelled.
            if (!currentWork.existCurrentWork()) {
                setResult(RESULT_CANCELED);
                finish();
            }

        } else if (requestCode == 2) {    // Send

            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }

        }
    }

}
