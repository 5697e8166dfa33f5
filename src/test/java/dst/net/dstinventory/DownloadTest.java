/*
 * Drives the Download barcodes button of a freshly started MainActivity against the local
 * InventoryServer and checks what ends up in ArticleModel. One test rewrites the server's data
 * file between two downloads to see the stored barcodes follow it. The other swaps in a server
 * that allows a different device, then stops it, then removes the stored host, checking the toast
 * or dialog each case ends in.
 */
package dst.net.dstinventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.preference.PreferenceManager;

import dst.net.dstinventory.Model.ArticleModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.Set;

/** Job 4: Download barcodes from MainActivity against the replacement server. */
public class DownloadTest extends AppTestBase {

    @Test
    public void downloadsEverythingThenOnlyTheChanges() throws Exception {
        MainActivity main = startApp();
        ArticleModel articles = new ArticleModel(main);
        download(main);
        // The seeded data gives 1001 the codes 111 and 112, 1002 the code 221 and 1003 the code
        // 331, so four barcodes in all.
        assertEquals(4, articles.barcodeCount());
        assertEquals("Blue pen", articles.getBarcode("112").getDescription());

        Files.writeString(data, "1001;Blue pen;111\n1002;Paper;221\n1003;Stapler;331,332\n1004;Glue;441\n");
        download(main);
        // After the rewrite 111, 221, 331, 332 and 441 make five, and 112 is dropped because 1001
        // no longer lists it.
        assertEquals(5, articles.barcodeCount());
        assertNull(articles.getBarcode("112"));
        assertEquals("Glue", articles.getBarcode("441").getDescription());
        assertEquals(1003, articles.getBarcode("332").getNumber());
    }

    @Test
    public void refusedUnconfiguredAndUnreachableServers() throws Exception {
        server.stop();
        server = serverFor(Set.of("another-device"));
        MainActivity main = startApp();
        main.findViewById(R.id.buttonDownloadBarCodes).performClick();
        waitFor(() -> main.getString(R.string.DeviceNotAllowed).equals(ShadowToast.getTextOfLatestToast()));

        // The button works again after a refusal: with no server listening it offers a retry.
        server.stop();
        main.findViewById(R.id.buttonDownloadBarCodes).performClick();
        waitFor(() -> main.getString(R.string.NoConnectServer).equals(dialogMessage()));
        answer(DialogInterface.BUTTON_NEGATIVE);
        ShadowAlertDialog.reset();
        main.findViewById(R.id.buttonDownloadBarCodes).performClick();
        waitFor(() -> main.getString(R.string.NoConnectServer).equals(dialogMessage()));

        // With no ip preference the press ends in a toast straight away, so the assertion needs no
        // waiting.
        PreferenceManager.getDefaultSharedPreferences(main).edit().remove("ip").commit();
        MainActivity unconfigured = startApp();
        unconfigured.findViewById(R.id.buttonDownloadBarCodes).performClick();
        assertEquals(main.getString(R.string.MustConfigureIP), ShadowToast.getTextOfLatestToast());
    }
}
