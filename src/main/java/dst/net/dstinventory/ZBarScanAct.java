/*
 * Shows a ZBar camera preview inside the layout's content_frame and hands the first decoded code
 * back to the calling activity. The camera starts in onResume and stops in onPause, so it runs
 * only while the screen is in the foreground. On a result, the code goes back in the "barcode"
 * extra with RESULT_OK and the activity finishes.
 */
package dst.net.dstinventory;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;

import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

public class ZBarScanAct extends BaseScannerActivity implements ZBarScannerView.ResultHandler {

    private static final String TAG = ZBarScanAct.class.getCanonicalName();

    private ZBarScannerView mScannerView;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);

        setContentView(R.layout.zbarscan);

        setupToolbar();

        ViewGroup contentFrame = findViewById(R.id.content_frame);
        mScannerView = new ZBarScannerView(this);

        contentFrame.addView(mScannerView);
    }

    @Override
    public void onResume() {
        super.onResume();
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();

        // The flash is switched on only when Parameters.UseFlash is set, and handleResult switches
        // it off again under the same condition.
        mScannerView.setAutoFocus(true);
        if (Parameters.UseFlash) {
            mScannerView.setFlash(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mScannerView.stopCamera();
    }

    @Override
    public void handleResult(Result rawResult) {
        if (Parameters.UseFlash) {
            mScannerView.setFlash(false);
        }

        mScannerView.setAutoFocus(false);

        Bundle bundle = new Bundle();
        bundle.putString("barcode", rawResult.getContents());
        Intent myIntent = new Intent();
        myIntent.putExtras(bundle);

        // The result must be set before finish() so that the caller receives it.
        setResult(RESULT_OK, myIntent);

        // This posts a preview restart 2000 ms later on the main thread, while finish() below runs
        // at once.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mScannerView.resumeCameraPreview(ZBarScanAct.this);
            }
        }, 2000);

        finish();
    }
}
