/*
 * Sends the counted work from SelectOptionAct and SelectUploadAct to the local server and checks
 * the corrections file it writes. menuWithWork downloads, stores two lines and opens the work
 * menu; send presses a button, expects the Confirmation dialog and answers yes. A successful send
 * empties CurrentWork and closes the menu from the OK dialog, while a refusal or a lost connection
 * keeps the work and the menu open.
 */
package dst.net.dstinventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.preference.PreferenceManager;

import dst.net.dstinventory.Model.CurrentWork;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/** Jobs 9 and 10: sending the count as a stock correction, from the work and upload menus. */
public class SendTest extends AppTestBase {

    /** The menu of a started app with two counted lines. */
    private SelectOptionAct menuWithWork() throws Exception {
        MainActivity main = startApp();
        download(main);
        CurrentWork work = new CurrentWork(main);
        work.insertLine("111", 2);
        // 999 is not among the seeded codes, yet it is sent and recorded just like 111.
        work.insertLine("999", 1);
        main.findViewById(R.id.buttonWork).performClick();
        return opened(main, SelectOptionAct.class);
    }

    private void send(Activity menu, int button) {
        menu.findViewById(button).performClick();
        assertEquals(menu.getString(R.string.Confirmation), dialogMessage());
        answer(DialogInterface.BUTTON_POSITIVE);
    }

    /** What the server recorded: kind, code and amount of each item. */
    private List<String> recorded() throws Exception {
        // The substring starts after the second tab, so "x\ty\tstock\t111\t2" becomes
        // "stock\t111\t2".
        return Files.readAllLines(corrections).stream()
                .map(l -> l.substring(l.indexOf('\t', l.indexOf('\t') + 1) + 1))
                .collect(Collectors.toList());
    }

    @Test
    public void sendClearsTheWorkAndClosesTheMenu() throws Exception {
        SelectOptionAct menu = menuWithWork();
        send(menu, R.id.sptbtnSend);
        waitFor(() -> menu.getString(R.string.OperationOK).equals(dialogMessage()));
        assertFalse(new CurrentWork(menu).existCurrentWork());
        answer(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(menu.isFinishing());
        // The lines come back as 999 then 111, the reverse of the order they were inserted.
        assertEquals(List.of("stock\t999\t1", "stock\t111\t2"), recorded());
    }

    @Test
    public void savedModeSendsAFrozenCorrection() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("savedmode", true).commit();
        SelectOptionAct menu = menuWithWork();
        send(menu, R.id.sptbtnSend);
        waitFor(() -> menu.getString(R.string.OperationOK).equals(dialogMessage()));
        // With savedmode stored before the app starts, the same lines are recorded as frozen
        // instead of stock.
        assertEquals(List.of("frozen\t999\t1", "frozen\t111\t2"), recorded());
    }

    @Test
    public void refusedOrFailedSendKeepsTheWork() throws Exception {
        SelectOptionAct menu = menuWithWork();
        server.stop();
        server = serverFor(Set.of("another-device"));

        send(menu, R.id.sptbtnSend);
        // The refusal is a dialog naming this device's id, compared against DEVICE rather than a
        // string resource.
        waitFor(() -> ("Device not allowed: " + DEVICE).equals(dialogMessage()));
        answer(DialogInterface.BUTTON_NEUTRAL);
        assertFalse(menu.isFinishing());

        server.stop();
        send(menu, R.id.sptbtnSend);
        waitFor(() -> menu.getString(R.string.NoConnectServer).equals(dialogMessage()));
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, new CurrentWork(menu).getAll().size());
        assertFalse(menu.isFinishing());

        // A new server that allows every device takes the same port, so the kept work goes through
        // without reopening the menu.
        server = serverFor(Set.of());
        send(menu, R.id.sptbtnSend);
        waitFor(() -> menu.getString(R.string.OperationOK).equals(dialogMessage()));
    }

    @Test
    public void uploadMenuSendsTheStockCorrection() throws Exception {
        // Only the stored work is needed here; the upload menu is built on its own and reads the
        // same CurrentWork.
        menuWithWork();
        SelectUploadAct upload = Robolectric.buildActivity(SelectUploadAct.class).setup().get();
        send(upload, R.id.sutbtnStockCorrection);
        waitFor(() -> upload.getString(R.string.OperationOK).equals(dialogMessage()));
        answer(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(upload.isFinishing());
        assertEquals(List.of("stock\t999\t1", "stock\t111\t2"), recorded());

        new CurrentWork(upload).insertLine("111", 1);
        SelectUploadAct order = Robolectric.buildActivity(SelectUploadAct.class).setup().get();
        send(order, R.id.sutbtnNewPurchaseOrder);
        // The order button is confirmed yet the menu stays open and the file still holds two
        // lines.
        assertFalse(order.isFinishing());
        assertEquals(2, recorded().size());

        SelectUploadAct back = Robolectric.buildActivity(SelectUploadAct.class).setup().get();
        back.findViewById(R.id.sutbnBack).performClick();
        assertTrue(back.isFinishing());
    }
}
