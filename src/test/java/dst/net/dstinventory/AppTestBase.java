package dst.net.dstinventory;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;

import inventoryserver.InventoryServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * Runs the app on Robolectric against the replacement inventory server on this machine's
 * loopback, reached through the app's own settings.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Stored as ANDROID_ID before each test; the app shows it as the serial number and sends it to
     * the server, which checks it against the allowed devices.
     */
    protected static final String DEVICE = "device-1";

    protected Path data;
    protected Path corrections;
    protected InventoryServer server;
    protected int port;

    @Before
    public void startServer() throws Exception {
        data = Files.createTempFile("inventory", ".txt");
        // Three articles with four codes in all, since 1001 carries both 111 and 112.
        Files.writeString(data, "1001;Blue pen;111,112\n1002;Paper;221\n1003;Stapler;331\n");
        corrections = Files.createTempFile("corrections", ".txt");
        // port is still 0 here; each later server starts on the returned port, so the port stored
        // below keeps reaching it.
        server = serverFor(Set.of());
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, DEVICE);
        // commit rather than apply: the settings must be written before startApp reads them.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("ip", "localhost").putString("port", String.valueOf(port)).commit();
    }

    /** A server allowing these devices (none: all), on the port of the one before it. */
    protected InventoryServer serverFor(Set<String> devices) throws Exception {
        InventoryServer s = new InventoryServer(data, devices, 2, corrections);
        port = s.start(port);
        return s;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected MainActivity startApp() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Presses Download barcodes and waits until the download is done. */
    protected void download(MainActivity main) throws InterruptedException {
        // Cleared so a toast left by an earlier download cannot end the wait at once.
        ShadowToast.reset();
        main.findViewById(R.id.buttonDownloadBarCodes).performClick();
        waitFor(() -> main.getString(R.string.BarcodesUpdated).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Downloads, then presses Work: with nothing stored, the menu opens ScanAct at once. */
    protected ScanAct scanAct() throws Exception {
        MainActivity main = startApp();
        download(main);
        main.findViewById(R.id.buttonWork).performClick();
        // Two hops: first the menu that Work opened, then the ScanAct that the menu started.
        return opened(opened(main, SelectOptionAct.class), ScanAct.class);
    }

    /** Idles the main looper, where the HTTP callbacks and the download task report, until done. */
    protected void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of about 10 ms each, roughly five seconds, before the assertion
        // fails.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // On a timeout the message names the last dialog and toast, which usually show what the
        // app reported instead.
        assertTrue("timed out; dialog: " + dialogMessage() + ", toast: " + ShadowToast.getTextOfLatestToast(), done.getAsBoolean());
    }

    /** The message of the dialog shown last, or null. */
    protected String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A dismissed dialog counts as none, so a wait cannot match a dialog that was already
        // answered.
        return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    /** Presses a button of the dialog shown last; its listener runs on the main looper. */
    protected void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the activity that parent started for a result. */
    protected <T extends Activity> T opened(Activity parent, Class<T> type) {
        // Takes the started intent off the queue, so a second call for the same parent sees the
        // next one.
        ShadowActivity.IntentForResult started = shadowOf(parent).getNextStartedActivityForResult();
        assertTrue("nothing started", started != null);
        assertTrue(started.intent.getComponent().getClassName(),
                started.intent.getComponent().getClassName().equals(type.getName()));
        // Built from the started intent, so its extras reach the child.
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    /** Hands the finished child's result back to the parent that started it. */
    protected void returnTo(Activity parent, Activity child) {
        // Only a finished child has a result to hand back; receiveResult delivers its code and
        // data to the parent's onActivityResult.
        assertTrue("still open", child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
    }
}
