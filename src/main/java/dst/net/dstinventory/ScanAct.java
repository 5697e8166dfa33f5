/*
 * Builds the list of counted barcodes for the current work and lets the user add, re-count and
 * remove reads. Every read ends in readBarcode, whether it comes from onScanned, the camera screen
 * or manual entry. readBarcode either adds to the top row or inserts a new row, loaded from the
 * local articles or, after confirmation, created bare. Quantities come from AskQuantityAct, and
 * onActivityResult tells the prompts apart by request code: 1 manual read, 2 quantity before a
 * scan, 3 quantity to remove, 4 quantity after a manual read, 5 camera result. The scanner
 * connection is bound in onResume and unbound in onStop, and its reported status decides whether
 * Read is enabled.
 */
package dst.net.dstinventory;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.quanotra.lib.bcr.McBcrConnection;
import com.quanotra.lib.bcr.MiBcrListener;
import com.quanotra.lib.bcr.utils.BARCODE;
import com.quanotra.lib.bcr.utils.BcrStatus;

import dst.net.dstinventory.Model.ArticleModel;
import dst.net.dstinventory.Model.CurrentWork;

/**
 * Screen that collects scanned barcodes with their amounts; reads come from the Quanotra scanner
 * service when Parameters.UseBCRScanner is set, otherwise from the camera activity, and can also
 * be typed by hand.
 */
public class ScanAct  extends AppCompatActivity implements MiBcrListener {

    private final static String TAG = ScanAct.class.getName();

    private static final int ZBAR_CAMERA_PERMISSION = 1;

    /**
     * Cleared just before each scanner trigger and set at the end of readBarcode, so onScanned
     * handles only the first code after a trigger and drops later ones until Read is pressed
     * again.
     */
    private boolean _readProcessed;
    /**
     * Activity class to open once the camera permission is granted; it is kept because the
     * permission answer arrives later in onRequestPermissionsResult.
     */
    private Class<?> mClss;

    private TextView _txtCount;

    private Button _btnRead;
    private ArticleModel _articleModel;
    private BarcodeAdapter _barcodeAdapter;

    /**
     * Code from a manual or camera read, kept so that request 4 can apply it after the quantity
     * prompt returns.
     */
    private String _barcode;

    /**
     * 0 means each read counts one unit; 1 means the quantity is asked before each read. Set by
     * the two radio buttons.
     */
    private int _optionMode = 0;
    /**
     * Units added by the next read; reset to 1 in mode 0 and taken from AskQuantityAct in mode 1.
     */
    private int _qty = 1;

    private McBcrConnection bcrConnection;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan);

        _articleModel = new ArticleModel(this);

        _txtCount = findViewById(R.id.scTextCount);
        _txtCount.setTextColor(Color.GREEN);
        _btnRead = findViewById(R.id.regBtnRead);

        Button btnDel = findViewById(R.id.regbtnDel);
        Button btnCancel = findViewById(R.id.regbtnCancel);
        Button btnManualRead = findViewById(R.id.regBtnManual);

        RadioButton rbOption1 = findViewById(R.id.radioButtonOneToOne);
        RadioButton rbOption2 = findViewById(R.id.radioButtonAmount);

        // A NoClassDefFoundError here means the scanner library is absent, so Read is disabled and
        // bcrConnection stays null; the null checks in onResume and onStop then skip it.
        if (Parameters.UseBCRScanner) {
            try {
                // initialise Quanotra bcr connection
                if (bcrConnection == null) {
                    bcrConnection = new McBcrConnection(this);
                    bcrConnection.setListener(this);
                }
            } catch (NoClassDefFoundError e1) {
                _btnRead.setEnabled(false);
                Log.i(TAG, "No scanner available!");
            }
        }

        ListView lines = findViewById(R.id.regLines);

        // Get barcodes
        CurrentWork currentWork = new CurrentWork(this);
        _barcodeAdapter = new BarcodeAdapter(this, currentWork.getAll());

        // The counter shows the sum of all amounts, not the number of rows, and is refreshed after
        // every change below.
        _txtCount.setText(String.valueOf(_barcodeAdapter.getTotalAmount()));

        lines.setAdapter(_barcodeAdapter);
        // The first row is selected so that Delete has a target as soon as saved work is shown.
        if (_barcodeAdapter.getCount() > 0) _barcodeAdapter.setPositionSelected(0);

        _btnRead.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // In mode 0 the scan starts at once with quantity 1; in mode 1 the quantity is
                // asked first (request 2) and the scan is started from onActivityResult.
                if (_optionMode == 0) {

                    _qty = 1;

                    if (Parameters.UseBCRScanner) {
                        _readProcessed = false;
                        bcrConnection.scan(true);
                    } else {
                        launchActivity(ZBarScanAct.class);
                    }
                } else {
                    Intent intent = new Intent(ScanAct.this, AskQuantityAct.class);
                    intent.putExtra("amount", 0);
                    startActivityForResult(intent, 2);
                }
            }
        });

        btnDel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // A negative position means no row is selected, so nothing is removed.
                if (_barcodeAdapter.getPosition() < 0) return;

                DialogInterface.OnClickListener dialogClickListener =
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int button) {

                                switch (button) {

                                    case DialogInterface.BUTTON_POSITIVE:

                                        int amount = _barcodeAdapter.getAmount();

                                        // A single unit is removed outright; a larger amount opens
                                        // AskQuantityAct preset with that amount (request 3) so
                                        // that only part of it can be taken off.
                                        if (amount == 1) {

                                            _barcodeAdapter.deleteCurrentPosition();
                                            _txtCount.setText(String.valueOf(_barcodeAdapter.getTotalAmount()));
                                        } else {
                                            Intent intent = new Intent(ScanAct.this, AskQuantityAct.class);
                                            intent.putExtra("amount", amount);
                                            startActivityForResult(intent, 3);
                                        }
                                        break;

                                    case DialogInterface.BUTTON_NEGATIVE:
                                        break;
                                }
                            }
                        };

                AlertDialog.Builder builder = new AlertDialog.Builder(ScanAct.this);
                builder.setIcon(R.drawable.ic_dialog_icon);
                builder.setMessage(R.string.AskRemove).setPositiveButton(R.string.Yes, dialogClickListener)
                        .setNegativeButton(R.string.No, dialogClickListener).setCancelable(false).show();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        btnManualRead.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(ScanAct.this, ManualReadAct.class);
                startActivityForResult(intent, 1);
            }
        });

        rbOption1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (rbOption1.isChecked()) {
                    _optionMode = 0;
                    _qty = 1;
                }
            }
        });

        rbOption2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (rbOption2.isChecked()) _optionMode = 1;
            }
        });

        lines.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> av, View v, int position, long id) {
                _barcodeAdapter.setPositionSelected(position);
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Request 1: in amount mode the typed code waits in _barcode while the quantity is asked
        // (request 4); otherwise it is read at once with the current _qty. Blank codes are
        // ignored.
        if (requestCode == 1) {    // Manual read

            if (resultCode == RESULT_OK) {
                _barcode = intent.getStringExtra("barcode");
                if (_optionMode == 1) {
                    Intent i = new Intent(ScanAct.this, AskQuantityAct.class);
                    i.putExtra("amount", 0);
                    startActivityForResult(i, 4);
                } else {
                    if (_barcode.trim().equals("")) return;
                    readBarcode(_barcode);
                }
            }
        } else if (requestCode == 2) {    // Ask quantity

            if (resultCode == RESULT_OK) {
                // The chosen quantity is stored in _qty so that the scan triggered next uses it; a
                // missing extra counts as 1.
                _qty = intent.getIntExtra("qty", 1);
                if (Parameters.UseBCRScanner) {
                    _readProcessed = false;
                    bcrConnection.scan(true);
                } else {
                    launchActivity(ZBarScanAct.class);
                }
            }
        } else if (requestCode == 3) {    // Ask quantity

            if (resultCode == RESULT_OK) {
                int qty = intent.getIntExtra("qty", 1);
                // The amount of the selected row is decreased by the returned qty. If getAmount
                // then reports 0, the row is deleted, e.g. a row of 5 with qty 5 disappears. The
                // counter is refreshed either way.
                if (_barcodeAdapter.getCount() > 0) {

                    // Remove
                    _barcodeAdapter.decreaseAmount(_barcodeAdapter.getPosition(), qty);
                    if (_barcodeAdapter.getAmount() == 0)
                        _barcodeAdapter.deleteCurrentPosition();
                    _txtCount.setText(String.valueOf(_barcodeAdapter.getTotalAmount()));
                }

                _barcodeAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == 4) {    // Ask quantity

            if (resultCode == RESULT_OK) {
                _qty = intent.getIntExtra("qty", 1);
                if (_barcode.trim().equals("")) return;
                readBarcode(_barcode);
            }
        }
        else if (requestCode == 5) {    // Camera scan

            if (resultCode == RESULT_OK) {

                _barcode = intent.getStringExtra("barcode");
                if (_barcode.trim().equals("")) return;
                readBarcode(_barcode);
            }
        }

    }

    /**
     * Only the first row is compared with the new code. A match passes _qty to that row and keeps
     * it selected, while a code equal to some older row is inserted again as a new top row. A code
     * not found in the local articles is added only if the user confirms, as a bare Barcode
     * carrying the current _qty.
     */
    private void readBarcode(String strBarcode) {

        Barcode barcode;
        boolean isinList = false;
        if (_barcodeAdapter.getCount() > 0) {

            Barcode b = _barcodeAdapter.getItem(0);

            if (b.getBarcode().equals(strBarcode)) {
                isinList = true;

                _barcodeAdapter.increaseAmount(0, _qty);
                _barcodeAdapter.setPositionSelected(0);
                _txtCount.setText(String.valueOf(_barcodeAdapter.getTotalAmount()));
            }
        }

        if (!isinList) {   // Barcode not in list -> add new read

            // Try load it from the local articles
            barcode = _articleModel.getBarcode(strBarcode);

            if (barcode == null) {

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(ScanAct.this);
                alertDialog.setTitle(ScanAct.this.getString(R.string.Warning));
                alertDialog.setMessage(ScanAct.this.getString(R.string.BarcodeNoExist));
                alertDialog.setCancelable(false);

                alertDialog.setPositiveButton(ScanAct.this.getString(R.string.Yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // Runs when the dialog is answered, after readBarcode has already
                        // returned; the row is built with amount 1 and then set to _qty so it
                        // carries this read's quantity.
                        Barcode barcode = new Barcode(strBarcode, 1, "");
                        barcode.setAmount(_qty);

                        _barcodeAdapter.insert(barcode, 0);
                        _barcodeAdapter.setPositionSelected(0);

                        _txtCount.setText(String.valueOf(_barcodeAdapter.getTotalAmount()));
                    }
                });

                alertDialog.setNegativeButton(ScanAct.this.getString(R.string.No), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                alertDialog.show();

            } else {
                // Rows found in the local articles take the current _qty and go to the top of the
                // list.
                barcode.setAmount(_qty);
                _barcodeAdapter.setPositionSelected(0);
                _barcodeAdapter.insert(barcode, 0);
                _txtCount.setText(String.valueOf(_barcodeAdapter.getTotalAmount()));
            }
        }

        // This is set even while the unknown-code dialog is still open, so onScanned ignores
        // further codes meanwhile.
        _readProcessed = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onScanned(BARCODE.TYPE type, String code, int length) {

        // Empty reads are ignored, as are reads arriving after the first one for this trigger.
        if (length > 0 && !_readProcessed) {
            readBarcode(code);
        }
    }

    @Override
    public void onStatusChanged(int systemstatus) {
        Log.i(TAG, "BCR status : " + systemstatus);

        // Read is enabled only while the service reports ready or scan stopped; every other status
        // disables it.
        switch (systemstatus) {

            case BcrStatus.Status_Ready:
            case BcrStatus.Status_ScanStopped:
                _btnRead.setEnabled(true);
                break;

            default:
                _btnRead.setEnabled(false);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // bind to service
        if (Parameters.UseBCRScanner && bcrConnection != null) bcrConnection.bind();
    }

    @Override
    protected void onStop() {
        // unbind from service
        if (Parameters.UseBCRScanner && bcrConnection != null)  bcrConnection.unbind();
        super.onStop();
    }

    /**
     * Opens the camera screen for request 5 when the camera permission is held. Otherwise it
     * stores the class in mClss and asks for the permission, and onRequestPermissionsResult starts
     * the screen if the permission is granted.
     */
    public void launchActivity(Class<?> clss) {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {

            mClss = clss;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, ZBAR_CAMERA_PERMISSION);
        } else {
            Intent intent = new Intent(this, clss);
            startActivityForResult(intent, 5);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case ZBAR_CAMERA_PERMISSION:
                // An empty grantResults array means the request was interrupted, and it is handled
                // like a denial with a toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (mClss != null) {
                        Intent i = new Intent(this, mClss);
                        startActivityForResult(i, 5);
                    }

                } else {
                    Toast.makeText(this, "Please grant camera permission to use the Scanner", Toast.LENGTH_SHORT).show();
                }
                return;
        }
    }

}
