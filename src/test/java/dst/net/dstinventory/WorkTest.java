/*
 * Counts codes in ScanAct through the manual entry screen and the quantity screen, and checks the
 * list, the total and what CurrentWork keeps. manual opens ManualReadAct from ScanAct, types a
 * code and hands the result back; quantity does the same for AskQuantityAct but hands back only
 * when the screen closed, so a refused value can be retried on the same screen. The menu tests
 * cover the Work, Continue, New and Back buttons of SelectOptionAct.
 */
package dst.net.dstinventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import dst.net.dstinventory.Model.CurrentWork;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Jobs 5 and 6: the work menu and counting in ScanAct. */
public class WorkTest extends AppTestBase {

    private void manual(ScanAct scan, String code) {
        scan.findViewById(R.id.regBtnManual).performClick();
        // returnTo requires ManualReadAct to have closed, which holds even for a blank entry.
        ManualReadAct read = opened(scan, ManualReadAct.class);
        ((TextView) read.findViewById(R.id.mrTxtBarcode)).setText(code);
        read.findViewById(R.id.mrBtnAccept).performClick();
        returnTo(scan, read);
    }

    /** Types a quantity into the AskQuantityAct that parent opened, and returns it if it closes. */
    private AskQuantityAct quantity(Activity parent, String qty) {
        AskQuantityAct ask = opened(parent, AskQuantityAct.class);
        ((TextView) ask.findViewById(R.id.askTxtQty)).setText(qty);
        ask.findViewById(R.id.askbtnAcceptQty).performClick();
        // A screen still open after accept, as with a refused quantity, has no result to hand
        // back.
        if (ask.isFinishing()) returnTo(parent, ask);
        return ask;
    }

    private static List<String> lines(ScanAct scan) {
        ListView list = scan.findViewById(R.id.regLines);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are Barcode objects; a code missing from the articles has an empty
            // description, giving "999 x1 ".
            Barcode b = (Barcode) list.getAdapter().getItem(i);
            lines.add(b.getBarcode() + " x" + b.getAmount() + " " + b.getDescription());
        }
        return lines;
    }

    private static String total(ScanAct scan) {
        return ((TextView) scan.findViewById(R.id.scTextCount)).getText().toString();
    }

    private static void select(ScanAct scan, int position) {
        ListView list = scan.findViewById(R.id.regLines);
        // The click goes through the list's item listener, picking the line that Delete then acts
        // on.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private SelectOptionAct openWork(MainActivity main) {
        main.findViewById(R.id.buttonWork).performClick();
        return opened(main, SelectOptionAct.class);
    }

    @Test
    public void workNeedsDownloadedBarcodes() {
        MainActivity main = startApp();
        main.findViewById(R.id.buttonWork).performClick();
        // Without downloaded barcodes Work shows this toast and starts nothing.
        assertEquals(main.getString(R.string.MustDownloadBarcode), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(main).peekNextStartedActivity() == null);
    }

    @Test
    public void countingIsKeptInTheCurrentWork() throws Exception {
        MainActivity main = startApp();
        download(main);
        SelectOptionAct menu = openWork(main);
        ScanAct scan = opened(menu, ScanAct.class);

        manual(scan, "111");
        manual(scan, "111");
        // A blank code adds nothing: 111, 111 and 221 leave 111 x2 and 221 x1, total 3, newest
        // line first.
        manual(scan, "   ");
        manual(scan, "221");
        assertEquals(List.of("221 x1 Paper", "111 x2 Blue pen"), lines(scan));
        assertEquals("3", total(scan));

        scan.findViewById(R.id.radioButtonAmount).performClick();
        manual(scan, "331");
        // 5 and then 0 leave 331 at 6, so the 0 counts as 1 here, and the total becomes 3 + 6 = 9.
        quantity(scan, "5");
        manual(scan, "331");
        quantity(scan, "0");
        assertEquals("331 x6 Stapler", lines(scan).get(0));
        assertEquals("9", total(scan));

        // Cancel closes ScanAct while the menu stays open because work is stored; Continue then
        // shows the same three lines.
        scan.findViewById(R.id.regbtnCancel).performClick();
        assertTrue(scan.isFinishing());
        returnTo(menu, scan);
        assertFalse(menu.isFinishing());
        assertTrue(new CurrentWork(main).existCurrentWork());

        menu.findViewById(R.id.sptbtnContinue).performClick();
        ScanAct again = opened(menu, ScanAct.class);
        assertEquals(List.of("331 x6 Stapler", "221 x1 Paper", "111 x2 Blue pen"), lines(again));
        assertEquals("9", total(again));
    }

    @Test
    public void unknownCodeIsAddedOnlyWhenConfirmed() throws Exception {
        ScanAct scan = scanAct();

        manual(scan, "999");
        // An unknown code is asked about first; No adds nothing and Yes adds it once.
        assertEquals(scan.getString(R.string.BarcodeNoExist), dialogMessage());
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(List.of(), lines(scan));

        manual(scan, "999");
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("999 x1 "), lines(scan));
        assertEquals(1, new CurrentWork(scan).getAll().size());
    }

    @Test
    public void deleteTakesOffWhatTheLineHolds() throws Exception {
        ScanAct scan = scanAct();
        manual(scan, "111");
        scan.findViewById(R.id.radioButtonAmount).performClick();
        manual(scan, "221");
        quantity(scan, "3");

        // Position 1 is 111, because the newest line, 221, sits at position 0.
        select(scan, 1);
        // In amount mode Delete removes the whole selected line once AskRemove is answered yes.
        scan.findViewById(R.id.regbtnDel).performClick();
        assertEquals(scan.getString(R.string.AskRemove), dialogMessage());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("221 x3 Paper"), lines(scan));

        scan.findViewById(R.id.radioButtonOneToOne).performClick();
        // In one-to-one mode Delete asks how many to take off: 4 is more than the 3 held and is
        // refused, "two" too, and 2 leaves 221 x1.
        scan.findViewById(R.id.regbtnDel).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        AskQuantityAct ask = quantity(scan, "4");
        assertFalse(ask.isFinishing());
        assertEquals(scan.getString(R.string.AskQuantityInvalid), dialogMessage());
        ((TextView) ask.findViewById(R.id.askTxtQty)).setText("two");
        ask.findViewById(R.id.askbtnAcceptQty).performClick();
        assertFalse(ask.isFinishing());
        ((TextView) ask.findViewById(R.id.askTxtQty)).setText("2");
        ask.findViewById(R.id.askbtnAcceptQty).performClick();
        returnTo(scan, ask);
        assertEquals(List.of("221 x1 Paper"), lines(scan));

        // A line holding 1 is emptied by Delete and yes with no quantity typed, and no work stays
        // stored.
        scan.findViewById(R.id.regbtnDel).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of(), lines(scan));
        assertEquals("0", total(scan));
        assertFalse(new CurrentWork(scan).existCurrentWork());

        // The quantity taken off above is not what the next one-to-one read adds.
        manual(scan, "111");
        assertEquals(List.of("111 x1 Blue pen"), lines(scan));
    }

    @Test
    public void menuStartsNewWorkAndClosesWhenNothingIsStored() throws Exception {
        MainActivity main = startApp();
        download(main);
        new CurrentWork(main).insertLine("111", 4);

        SelectOptionAct menu = openWork(main);
        // With work stored the menu opens nothing by itself, unlike the empty case that scanAct
        // relies on.
        assertTrue(shadowOf(menu).peekNextStartedActivityForResult() == null);
        menu.findViewById(R.id.sptbtnNew).performClick();
        assertEquals(main.getString(R.string.DeleteCurrentWork), dialogMessage());
        // New asks before discarding the stored work; yes clears it and opens an empty ScanAct.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(new CurrentWork(main).existCurrentWork());
        ScanAct scan = opened(menu, ScanAct.class);
        assertEquals(List.of(), lines(scan));

        scan.findViewById(R.id.regbtnCancel).performClick();
        returnTo(menu, scan);
        // Cancel from an empty ScanAct closes the menu as well, since nothing is stored.
        assertTrue(menu.isFinishing());

        new CurrentWork(main).insertLine("111", 4);
        SelectOptionAct back = openWork(main);
        back.findViewById(R.id.sptbnBack).performClick();
        assertTrue(back.isFinishing());
    }
}
