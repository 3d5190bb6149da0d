/*
 * Starts the main screen with the band service bound but no band stored, and follows it to the
 * guide. The service's private callback field is read by reflection to feed the guide a device
 * answer and a scan result. Tapping the scanned row must store the band's address, finish the
 * guide and open the four tabs. The second test destroys the main screen while
 * DupMainActivity.mService is null and expects exactly one service connection to be unbound.
 */
package com.lanratra.ibraceletplus.pubufitpro;

import android.app.Activity;
import android.widget.ListView;

import com.lanratra.ibraceletplus.pubufitpro.guide.GuideActivity;
import com.lanratra.ibraceletplus.pubufitpro.main.DupMainActivity;
import com.lanratra.ibraceletplus.pubufitpro.service.SampleBleService;
import com.meltelio.sdk.ble.keepfit.aidl.IServiceCallback;
import com.meltelio.sdk.ble.keepfit.service.BluetoothLeService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void firstStartOpensTheGuideWhichEndsInTheTabsOnceABandIsBound() throws Exception {
        SampleBleService service = AppHarness.bindBleService();
        DupMainActivity main = Robolectric.buildActivity(DupMainActivity.class).setup().get();
        // The guide is started asynchronously, so the test waits up to 5000 for any next activity
        // before taking it.
        AppHarness.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, 5000);
        Activity guide = AppHarness.nextStarted(main);
        assertTrue(guide instanceof GuideActivity);

        // the service bound and the app's callback registered: a band found by a scan reaches the guide's list
        Field callback = BluetoothLeService.class.getDeclaredField("serviceCallback");
        callback.setAccessible(true);
        // a band that fails the device check is let go while the guide shows, and the search goes on
        ((IServiceCallback) callback.get(service)).onGetDeviceInfo(101, "hw", "AB12", "3456", 0);
        Ui.idle();
        ((IServiceCallback) callback.get(service)).onScanCallback("Band1", "AA:BB:CC:DD:EE:01", -60);
        Ui.idle();
        // Row 0 is the band reported by the scan just above.
        shadowOf((ListView) guide.findViewById(R.id.lvDevice)).performItemClick(0);
        assertEquals("AA:BB:CC:DD:EE:01", IBraceletplusSQLiteHelper.getInstance().getBleDeviceInfo().getBleDeviceAddress());
        assertTrue(guide.isFinishing());
        // Once the guide ends, the main screen must be started again.
        assertNotNull(Ui.open(DupMainActivity.class));
        List<String> texts = new ArrayList<>();
        AppHarness.collectTexts(main.getWindow().getDecorView(), texts);
        // The last four texts in the window are the tab labels, in tab order.
        assertEquals("[Home, Sport, Device, Me]", texts.subList(texts.size() - 4, texts.size()).toString());
    }

    @Test
    public void leavingBeforeTheBandServiceAnswersUnbindsIt() {
        AppHarness.bindBleService();
        // A null mService stands for a service that has not answered yet.
        DupMainActivity.mService = null;
        Robolectric.buildActivity(DupMainActivity.class).create().destroy();
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
    }
}
