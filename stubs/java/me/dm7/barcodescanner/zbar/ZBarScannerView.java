/*
 * Stand-in for me.dm7.barcodescanner.zbar.ZBarScannerView of the zbar camera scanner library
 * (outside code). The library drives a device's camera and decodes its frames with native code,
 * which cannot load here: this view has no camera, torch or focus motor. A frame in which a code
 * was decoded is handed in through decoded(), as the library's decoder would report it.
 */
package me.dm7.barcodescanner.zbar;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

public class ZBarScannerView extends FrameLayout {

    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    private ResultHandler resultHandler;
    private boolean cameraStarted;

    public ZBarScannerView(Context context) {
        super(context);
        // The camera preview stands here.
        setBackgroundColor(Color.BLACK);
    }

    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    public void startCamera() {
        cameraStarted = true;
    }

    public void stopCamera() {
        cameraStarted = false;
    }

    public void setAutoFocus(boolean state) {
    }

    /**
     * The library turns the torch on or off here; this stub ignores the flag.
     */
    public void setFlash(boolean flag) {
    }

    public void resumeCameraPreview(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    /**
     * A frame holding a code: while the camera runs, the handler gets it once; the preview then
     * waits for resumeCameraPreview.
     */
    public void decoded(String contents) {
        ResultHandler handler = resultHandler;
        if (!cameraStarted || handler == null) return;
        resultHandler = null;
        handler.handleResult(new Result(contents));
    }
}
