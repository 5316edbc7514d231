/*
 * Binds two SharedDataManager clients of one app to the shared data service and checks that what
 * one writes the other reads back: a status, an int, strings and a float. It also checks that the
 * two registered change broadcasts arrive in write order, that a shorter string leaves nothing of
 * a longer one, and that binding works from an app that requires explicit service intents.
 */
package com.meldarel.globaldata;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.meldarel.host.AppOnLine;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GlobalDataTest extends AppOnLine {

    @Test
    public void fieldsWrittenByOneClientAreReadByAnotherWithTheirBroadcasts() {
        Application app = RuntimeEnvironment.getApplication();
        SharedDataManager writer = new SharedDataManager(app);
        SharedDataManager reader = new SharedDataManager(app);
        writer.bind();
        reader.bind();
        // No waiting is needed: the host shadow connects a bind made on the main thread before
        // bind returns.
        assertTrue(writer.isConnect() && reader.isConnect());

        List<String> arrived = new ArrayList<>();
        IntentFilter filter = new IntentFilter(SharedDataManager.ACTION_DEVICE_BTSTATUS_CHANGE);
        filter.addAction(SharedDataManager.ACTION_MEDIA_FILED_CHANGE);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                arrived.add(intent.getAction());
            }
        }, filter);

        assertTrue(writer.getDevice().writeByBTStatus(SharedDataManager.DEVSTS_BT_CONNECTED));
        // Idling the main looper delivers the pending broadcast before the next write, so arrival
        // order follows write order.
        shadowOf(Looper.getMainLooper()).idle();
        // 0x12345678 has a different byte in every position, so a read in the wrong byte order
        // would not match.
        assertTrue(writer.getMediaInfo().writeIntDeviceType(0x12345678, true));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(writer.getVersion().writeStrAppVersion("APP-1.2"));
        assertTrue(writer.writeFloat(3000, 87.5f));

        assertEquals(SharedDataManager.DEVSTS_BT_CONNECTED, reader.getDevice().readByBTStatus());
        assertEquals(0x12345678, reader.getMediaInfo().readIntDeviceType());
        assertEquals("APP-1.2", reader.getVersion().readStrAppVersion());
        // 87.5 is exact as a float, so a zero tolerance is enough.
        assertEquals(87.5f, reader.readFloat(3000), 0f);
        assertEquals(Arrays.asList(SharedDataManager.ACTION_DEVICE_BTSTATUS_CHANGE,
                SharedDataManager.ACTION_MEDIA_FILED_CHANGE), arrived);
    }

    @Test
    public void aShorterStringReplacesALongerOneWhole() {
        Application app = RuntimeEnvironment.getApplication();
        SharedDataManager writer = new SharedDataManager(app);
        SharedDataManager reader = new SharedDataManager(app);
        writer.bind();
        reader.bind();

        assertTrue(writer.getDevice().writeStrCanVersion("CAN-1.0-2024-12-16-rev-40311"));
        assertTrue(writer.getDevice().writeStrCanVersion("CAN-1.0"));
        // Reading back exactly "CAN-1.0" shows no tail of the longer string was left.
        assertEquals("CAN-1.0", reader.getDevice().readStrCanVersion());
    }

    @Test
    public void aClientOfTodaysTargetBindsTheService() {
        SharedDataManager client = new SharedDataManager(clientOfTodaysTarget());
        // The wrapper throws on an intent with neither component nor package, so this passes only
        // if bind names one.
        client.bind();
        assertTrue(client.isConnect());
    }
}
