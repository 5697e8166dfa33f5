/*
 * Settings screen that loads connection and scanner options from the static Parameters into its
 * fields. On Accept it writes the edited values back to Parameters and to the default
 * SharedPreferences under "ip", "port", "timeout", "savedmode", "useBCR" and "useFlash", then ends
 * with RESULT_OK; Cancel just finishes. A third button empties the ArticleModel cache without
 * leaving the screen. All three buttons share the _pressed flag so that one action runs at a time.
 */
package dst.net.dstinventory;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import dst.net.dstinventory.Model.ArticleModel;

public class Configuration extends Activity {
    /**
     * Set by Accept and Cancel; the clear-cache button only reads it.
     */
    private boolean _pressed;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.configuration);

        _pressed = false;

        Button btnAccept = findViewById(R.id.confAccept),
               btnCancel = findViewById(R.id.confCancel);
        final TextView txtIP = findViewById(R.id.confTextIP),
                txtPort = findViewById(R.id.confTextPort);
        Button btnClearCache = findViewById(R.id.contBtnClearCache);
        final TextView txtTimeout = findViewById(R.id.confTextTimeOut);
        final CheckBox chkSavedMode = findViewById(R.id.chkSavedMode);
        final CheckBox chkUseBCR = findViewById(R.id.chkUseBCR);
        final CheckBox chkUseFlash = findViewById(R.id.chkUseFlash);

        // GET IP DATA
        txtIP.setText(Parameters.WCFIp);
        txtPort.setText(Parameters.WCFPort);
        // The port is shown but cannot be edited, so Accept writes back the value it was loaded
        // with.
        txtPort.setEnabled(false);

        // Get others parameters
        txtTimeout.setText(String.valueOf(Parameters.WcfTimeOut / 1000));
        // The timeout is held in milliseconds but shown in whole seconds, e.g. 30000 shows as 30;
        // integer division drops any remainder.
        chkSavedMode.setChecked(Parameters.WcfFreezedSavedMode);
        chkUseBCR.setChecked(Parameters.UseBCRScanner);
        chkUseFlash.setChecked(Parameters.UseFlash);

        // Event for btnAccept
        btnAccept.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    if (_pressed)
                        return;

                    _pressed = true;

                    // Parsed first, so non-numeric input jumps to the error toast before any
                    // setting changes.
                    int timeOut = Integer.parseInt(txtTimeout.getText().toString()) * 1000;
                    Parameters.WCFIp = txtIP.getText().toString().trim();
                    Parameters.WCFPort = txtPort.getText().toString();
                    // The service URL is rebuilt here from the trimmed IP and the port, with the
                    // dstwcf path.
                    Parameters.WcfUrl = "http://" + Parameters.WCFIp + ":" + Parameters.WCFPort + "/dstwcf/";

                    // The entered seconds become milliseconds, with a 15 second minimum, e.g. 5
                    // becomes 15000 and 30 becomes 30000.
                    Parameters.WcfTimeOut = timeOut;
                    if (Parameters.WcfTimeOut < 15000)
                        Parameters.WcfTimeOut = 15000;

                    Parameters.WcfFreezedSavedMode = chkSavedMode.isChecked();
                    Parameters.UseBCRScanner = chkUseBCR.isChecked();
                    Parameters.UseFlash = chkUseFlash.isChecked();

                    // Preferences keep the values across restarts; apply() writes them in the
                    // background.
                    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(Configuration.this);
                    SharedPreferences.Editor edit = settings.edit();
                    edit.putString("ip", Parameters.WCFIp);
                    edit.putString("port", Parameters.WCFPort);
                    edit.putInt("timeout", Parameters.WcfTimeOut);
                    edit.putBoolean("savedmode", Parameters.WcfFreezedSavedMode);
                    edit.putBoolean("useBCR", Parameters.UseBCRScanner);
                    edit.putBoolean("useFlash", Parameters.UseFlash);
                    edit.apply();

                    setResult(RESULT_OK);
                    finish();
                } catch (Exception ex) {
                    // Any failure shows this toast, and the flag is cleared below, so the screen
                    // stays open for another try.
                    Toast.makeText(Configuration.this, "Cant Store Data", Toast.LENGTH_SHORT).show();
                }

                _pressed = false;
            }
        });

        // Event for btnCancel
        btnCancel.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The flag is not cleared because the activity is finishing. No result is set, so
                // the caller gets RESULT_CANCELED.
                if (_pressed)
                    return;

                _pressed = true;
                finish();
            }
        });

        btnClearCache.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (_pressed)
                    return;

                // Runs at once with no confirmation. _pressed is never set here, so only an Accept
                // or Cancel tap already in progress blocks it.
                ArticleModel model = new ArticleModel(Configuration.this);
                model.deleteAll();
                Toast.makeText(Configuration.this, R.string.ClearCacheOK, Toast.LENGTH_SHORT).show();
                _pressed = false;
            }
        });
    }
}
