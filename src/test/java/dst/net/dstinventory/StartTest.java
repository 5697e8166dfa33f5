/*
 * Starts MainActivity with preferences already stored and checks what it shows and what it copies
 * into Parameters; the printed line puts the version and serial on the console.
 */
package dst.net.dstinventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 1: the app starts at MainActivity. Also the README's start command, which prints the screen. */
public class StartTest extends AppTestBase {

    @Test
    public void startShowsVersionAndSerialAndLoadsSettings() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("ip", "scanner-host").putString("port", "8081").putInt("timeout", 5000)
                .putBoolean("savedmode", true).putBoolean("useBCR", true).commit();

        MainActivity main = startApp();

        String version = ((TextView) main.findViewById(R.id.textViewMainVersion)).getText().toString();
        String serial = ((TextView) main.findViewById(R.id.textViewSerialNumber)).getText().toString();
        System.out.println("MainActivity shows: " + version + " | " + serial);
        assertEquals("V.1.8", version);
        // The serial is the ANDROID_ID that AppTestBase stores, after "S/N: ".
        assertEquals("S/N: " + DEVICE, serial);
        assertTrue(main.findViewById(R.id.widgetMain1).getBackground() != null);
        assertEquals("http://scanner-host:8081/dstwcf/", Parameters.WcfUrl);
        // The stored 5000 is raised to 15000 when loaded, the same floor that Configuration
        // applies.
        assertEquals(15000, Parameters.WcfTimeOut);
        assertTrue(Parameters.WcfFreezedSavedMode);
        assertTrue(Parameters.UseBCRScanner);
        // UseFlash was never stored, so it loads as false.
        assertEquals(false, Parameters.UseFlash);
    }
}
