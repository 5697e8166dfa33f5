package dst.net.dstinventory;

import static org.junit.Assert.assertEquals;

import android.provider.Settings;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void start() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "dev1");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("V.1.8", ((TextView) a.findViewById(R.id.textViewMainVersion)).getText().toString());
        System.out.println(((TextView) a.findViewById(R.id.textViewSerialNumber)).getText());
    }
}
