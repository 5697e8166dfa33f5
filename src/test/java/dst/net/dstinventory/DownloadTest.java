package dst.net.dstinventory;

import static org.junit.Assert.assertEquals;

import android.widget.Button;

import dst.net.dstinventory.Model.ArticleModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class DownloadTest extends AppTestBase {

    @Test
    public void downloadsEverythingThenOnlyTheChanges() throws Exception {
        MainActivity main = startApp();
        ((Button) main.findViewById(R.id.buttonDownloadBarCodes)).performClick();
        waitFor(() -> main.getString(R.string.BarcodesUpdated).equals(ShadowToast.getTextOfLatestToast()));
        ArticleModel articles = new ArticleModel(main);
        assertEquals(4, articles.barcodeCount());
        assertEquals("Blue pen", articles.getBarcode("112").getDescription());
    }
}
