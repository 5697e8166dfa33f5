/*
 * Checks both ways ScanAct reads a code: the camera screen ZBarScanAct, opened once the CAMERA
 * permission is granted, and the device scanner service BcrService, reached through
 * McBcrConnection when the useBCR preference is on. Each test gets to ScanAct through scanAct,
 * feeds codes in with decoded on the ZBarScannerView or putInFront on the service, and reads back
 * what CurrentWork stored through storedLines. Service statuses and scan reports arrive on the
 * main looper, so the tests idle it before asserting.
 */
package dst.net.dstinventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import com.quanotra.bcr.service.BcrService;
import com.quanotra.lib.bcr.McBcrConnection;
import com.quanotra.lib.bcr.MiBcrListener;
import com.quanotra.lib.bcr.utils.BARCODE;

import dst.net.dstinventory.Model.CurrentWork;

import me.dm7.barcodescanner.zbar.ZBarScannerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Jobs 7 and 8: reading a code with the camera and with the device's scanner service. */
public class ScannerTest extends AppTestBase {

    /** Turns the hardware scanner on; the host binds the device's scanner service to the stand-in. */
    private static BcrService deviceScanner() {
        // Written before scanAct starts the app, so the preference is read at start.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("useBCR", true).commit();
        BcrService scanner = Robolectric.setupService(BcrService.class);
        // A bind to this component name now returns the binder of the service created above, so
        // the app talks to that instance.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.quanotra.bcr.service", "com.quanotra.bcr.service.BcrService"),
                scanner.onBind(null));
        return scanner;
    }

    /**
     * Renders every stored line as code, " x", amount and ";", so code 221 counted once gives "221
     * x1;".
     */
    private static String storedLines(ScanAct scan) {
        StringBuilder lines = new StringBuilder();
        for (Barcode b : new CurrentWork(scan).getAll()) {
            lines.append(b.getBarcode()).append(" x").append(b.getAmount()).append(';');
        }
        return lines.toString();
    }

    @Test
    public void cameraReadAsksForThePermissionAndCountsTheCode() throws Exception {
        ScanAct scan = scanAct();
        scan.findViewById(R.id.regBtnRead).performClick();
        assertEquals(Manifest.permission.CAMERA, shadowOf(scan).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The permission result is delivered by hand, with request code 1, so ScanAct can go on to
        // start the camera.
        scan.onRequestPermissionsResult(1, new String[] {Manifest.permission.CAMERA},
                new int[] {PackageManager.PERMISSION_GRANTED});
        ZBarScanAct camera = opened(scan, ZBarScanAct.class);
        assertEquals(camera.getString(R.string.Scan), camera.getSupportActionBar().getTitle());
        ZBarScannerView view = (ZBarScannerView) ((ViewGroup) camera.findViewById(R.id.content_frame)).getChildAt(0);
        // Only the first of these two decodes is stored: the result below holds 221 and no 111.
        view.decoded("221");
        view.decoded("111");
        returnTo(scan, camera);
        assertEquals("221 x1;", storedLines(scan));

        // In amount mode the quantity comes first; the permission is granted by now.
        scan.findViewById(R.id.radioButtonAmount).performClick();
        scan.findViewById(R.id.regBtnRead).performClick();
        // In amount mode Read opens AskQuantityAct before the camera; accepting the quantity
        // unchanged adds one, taking 221 from 1 to 2.
        AskQuantityAct ask = opened(scan, AskQuantityAct.class);
        ask.findViewById(R.id.askbtnAcceptQty).performClick();
        returnTo(scan, ask);
        camera = opened(scan, ZBarScanAct.class);
        ((ZBarScannerView) ((ViewGroup) camera.findViewById(R.id.content_frame)).getChildAt(0)).decoded("221");
        returnTo(scan, camera);
        assertEquals("221 x2;", storedLines(scan));
    }

    @Test
    public void refusedCameraPermissionIsToldAndNothingOpens() throws Exception {
        ScanAct scan = scanAct();
        scan.findViewById(R.id.regBtnRead).performClick();
        scan.onRequestPermissionsResult(1, new String[] {Manifest.permission.CAMERA},
                new int[] {PackageManager.PERMISSION_DENIED});

        assertEquals("Please grant camera permission to use the Scanner", ShadowToast.getTextOfLatestToast());
        // What the platform started last is its permission request, not the camera.
        assertFalse(new ComponentName(scan, ZBarScanAct.class)
                .equals(shadowOf(scan).peekNextStartedActivityForResult().intent.getComponent()));
    }

    @Test
    public void hardwareScannerCountsTheFirstCodeOfATrigger() throws Exception {
        BcrService scanner = deviceScanner();
        ScanAct scan = scanAct();
        // Idling lets the bind and its status reports reach ScanAct before Read is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scan.findViewById(R.id.regBtnRead).isEnabled());

        // Two codes are queued, yet each press stores just 111, so the second press makes it 2
        // rather than adding 221.
        scanner.putInFront("EAN_13", "111");
        scanner.putInFront("EAN_13", "221");
        scan.findViewById(R.id.regBtnRead).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("111 x1;", storedLines(scan));

        scan.findViewById(R.id.regBtnRead).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("111 x2;", storedLines(scan));
    }

    @Test
    public void reportsQueuedWhenTheListenerIsClearedAreDropped() throws Exception {
        BcrService scanner = deviceScanner();
        List<String> heard = new ArrayList<>();
        McBcrConnection connection = new McBcrConnection(RuntimeEnvironment.getApplication());
        connection.setListener(new MiBcrListener() {
            @Override
            public void onStatusChanged(int status) {
                heard.add(String.valueOf(status));
            }

            @Override
            public void onScanned(BARCODE.TYPE type, String value, int examCode) {
                heard.add(value);
            }
        });
        // Binding reports the statuses 200 and 220 to the listener.
        connection.bind();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("200", "220"), heard);

        scanner.putInFront("EAN_13", "111");
        // A scan and a status change are both pending when the listener is cleared; after idling
        // neither has reached the list.
        connection.scan(true);
        scanner.setStatus(410);
        connection.setListener(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("200", "220"), heard);
    }

    @Test
    public void readIsEnabledOnlyWhileTheScannerIsReady() throws Exception {
        BcrService scanner = deviceScanner();
        ScanAct scan = scanAct();

        // Read follows the service status: after 410 it is disabled, after 223 enabled again.
        scanner.setStatus(410);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(scan.findViewById(R.id.regBtnRead).isEnabled());
        scanner.setStatus(223);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scan.findViewById(R.id.regBtnRead).isEnabled());
    }
}
