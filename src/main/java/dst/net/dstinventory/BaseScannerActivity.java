package dst.net.dstinventory;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Base of the camera scanner screens: their layout carries its own toolbar, used as the action bar.
 */
public class BaseScannerActivity extends AppCompatActivity {

    /**
     * Call after setContentView: the toolbar is found in the layout already set, then becomes the
     * action bar.
     */
    public void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }
}
