/*
 * Checks the password gate in front of Configuration, what Configuration stores and loads, its
 * clear cache button and the weekly log file. openConfiguration presses the settings button, types
 * the password into RequestAccessPasswordAct, hands its result back to MainActivity and opens the
 * Configuration that follows. Stored values are checked both in the preferences and in the
 * Parameters fields that MainActivity fills at start.
 */
package dst.net.dstinventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import dst.net.dstinventory.Model.ArticleModel;
import dst.net.dstinventory.Model.CurrentWork;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

/** Jobs 2, 3 and 11: settings access, Configuration and the log. */
public class SettingsTest extends AppTestBase {

    private Configuration openConfiguration(MainActivity main) {
        ((Button) main.findViewById(R.id.buttonConfig)).performClick();
        RequestAccessPasswordAct pwd = opened(main, RequestAccessPasswordAct.class);
        ((TextView) pwd.findViewById(R.id.pwdTxtPwd)).setText("masterkey");
        pwd.findViewById(R.id.pwdbtnAcceptPwd).performClick();
        returnTo(main, pwd);
        return opened(main, Configuration.class);
    }

    @Test
    public void wrongPasswordIsRefusedAndCleared() {
        MainActivity main = startApp();
        main.findViewById(R.id.buttonConfig).performClick();
        RequestAccessPasswordAct pwd = opened(main, RequestAccessPasswordAct.class);
        TextView field = pwd.findViewById(R.id.pwdTxtPwd);
        field.setText("guess");
        pwd.findViewById(R.id.pwdbtnAcceptPwd).performClick();

        assertEquals(main.getString(R.string.WrongPassword), ShadowToast.getTextOfLatestToast());
        assertEquals("", field.getText().toString());
        assertFalse(pwd.isFinishing());
    }

    @Test
    public void acceptStoresTheSettingsThatTheNextStartLoads() {
        MainActivity main = startApp();
        Configuration conf = openConfiguration(main);
        assertEquals("localhost", ((TextView) conf.findViewById(R.id.confTextIP)).getText().toString());
        // The port is shown but cannot be edited here.
        assertFalse(conf.findViewById(R.id.confTextPort).isEnabled());

        ((TextView) conf.findViewById(R.id.confTextIP)).setText(" inventory-host ");
        ((TextView) conf.findViewById(R.id.confTextTimeOut)).setText("30");
        ((CheckBox) conf.findViewById(R.id.chkSavedMode)).setChecked(true);
        ((CheckBox) conf.findViewById(R.id.chkUseFlash)).setChecked(true);
        // The host is typed with spaces around it and stored trimmed; 30 seconds is stored as
        // 30000 milliseconds.
        conf.findViewById(R.id.confAccept).performClick();

        assertTrue(conf.isFinishing());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
        assertEquals("inventory-host", prefs.getString("ip", null));
        assertEquals(30000, prefs.getInt("timeout", 0));
        assertTrue(prefs.getBoolean("savedmode", false));
        assertTrue(prefs.getBoolean("useFlash", false));
        // Accepting rebuilds WcfUrl at once from the trimmed host and the stored port.
        assertEquals("http://inventory-host:" + port + "/dstwcf/", Parameters.WcfUrl);

        // Emptied so that the assertion after the next start can pass only if the start rebuilds
        // it from the preferences.
        Parameters.WcfUrl = "";
        startApp();
        assertEquals("http://inventory-host:" + port + "/dstwcf/", Parameters.WcfUrl);
        assertEquals(30000, Parameters.WcfTimeOut);
    }

    @Test
    public void timeoutHasAFloorAndMustBeANumber() {
        MainActivity main = startApp();
        Configuration conf = openConfiguration(main);
        TextView timeout = conf.findViewById(R.id.confTextTimeOut);

        timeout.setText("ten");
        conf.findViewById(R.id.confAccept).performClick();
        // A timeout that is not a number leaves the screen open with this toast.
        assertEquals("Cant Store Data", ShadowToast.getTextOfLatestToast());
        assertFalse(conf.isFinishing());

        // Values under the floor are raised: 5 seconds is stored as 15000 rather than 5000.
        timeout.setText("5");
        conf.findViewById(R.id.confAccept).performClick();
        assertTrue(conf.isFinishing());
        assertEquals(15000, PreferenceManager.getDefaultSharedPreferences(main).getInt("timeout", 0));
    }

    @Test
    public void cancelClosesWithoutStoring() {
        Configuration conf = openConfiguration(startApp());
        ((TextView) conf.findViewById(R.id.confTextIP)).setText("other-host");
        conf.findViewById(R.id.confCancel).performClick();

        assertTrue(conf.isFinishing());
        // Still the host stored in startServer, not other-host.
        assertEquals("localhost", PreferenceManager.getDefaultSharedPreferences(conf).getString("ip", null));
    }

    @Test
    public void clearCacheDeletesArticlesButKeepsTheWork() {
        MainActivity main = startApp();
        ArticleModel articles = new ArticleModel(main);
        articles.barcodeCount();
        dst.net.jsonObject.Barcode code = new dst.net.jsonObject.Barcode();
        code.ArticleNumber = 1;
        code.Code = "111";
        articles.insertBarcodes(new dst.net.jsonObject.Barcode[] {code});
        // A work line of 111 x2 that must outlive the cache clear.
        new CurrentWork(main).insertLine("111", 2);

        Configuration conf = openConfiguration(main);
        conf.findViewById(R.id.contBtnClearCache).performClick();

        assertEquals(main.getString(R.string.ClearCacheOK), ShadowToast.getTextOfLatestToast());
        assertEquals(0, articles.barcodeCount());
        // Clearing removes the barcode but keeps the work line, and Configuration stays open.
        assertTrue(new CurrentWork(main).existCurrentWork());
        assertFalse(conf.isFinishing());
    }

    @Test
    public void startIsLoggedInTheFileOfTheWeek() throws Exception {
        Activity main = startApp();
        // The file is chosen by week parity: odd weeks write dstdroidlog_1.txt, even weeks
        // dstdroidlog_0.txt.
        int week = Calendar.getInstance().get(Calendar.WEEK_OF_YEAR) % 2;
        File log = new File(main.getExternalFilesDir(null), "dstdroidlog_" + week + ".txt");

        String text = Files.readString(log.toPath());
        assertTrue(text, text.trim().endsWith(" - Starting App"));

        // Two weeks on, the file of the same parity is started afresh.
        assertTrue(log.setLastModified(System.currentTimeMillis() - 14L * 24 * 60 * 60 * 1000));
        // AppendLog is called statically, with no activity; afterwards the old text, Starting App
        // included, is gone.
        AndroidOperations.AppendLog("Later");
        text = Files.readString(log.toPath());
        assertFalse(text, text.contains("Starting App"));
        assertTrue(text, text.trim().endsWith(" - Later"));
    }
}
