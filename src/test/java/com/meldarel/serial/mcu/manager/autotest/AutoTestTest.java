package com.meldarel.serial.mcu.manager.autotest;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.meldarel.host.AppOnLine;
import com.meldarel.host.McuLine;
import com.meldarel.host.Start;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.meldarel.serial.mcu.manager.autotest.AutoTestManager.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AutoTestTest extends AppOnLine {

    /** A main-thread owner that keeps each message as "what key=value ...". */
    static Handler recorder(List<String> got) {
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                StringBuilder s = new StringBuilder().append(msg.what);
                for (String key : new TreeSet<>(msg.getData().keySet())) {
                    s.append(' ').append(key).append('=').append(msg.getData().get(key));
                }
                got.add(s.toString());
            }
        };
    }

    private static void sent(boolean sent, int... prefix) throws InterruptedException {
        assertTrue(sent);
        line.expect(0xC0, prefix);
    }

    @Test
    public void mcuQueriesReachTheOwnerWithTheirData_repliesReachTheLine() throws Exception {
        List<String> got = new CopyOnWriteArrayList<>();
        AutoTestManager test = new AutoTestManager(RuntimeEnvironment.getApplication(), recorder(got));
        test.start();
        // Replies go out through the stub after the proxy's registration, so the stub now knows it.
        sent(test.openAutoTest(), 0x00, 1);

        int[][] queries = {{0x01, DATA_SYSTEM_VERSION}, {0x01, DATA_NAVI_VERSION}, {0x01, DATA_BT_VERSION},
                {0x02, 3, 0x34, 0x12}, {0x03, 2}, {0x04, 1}, {0x05}, {0x06}, {0x07, '1', '1', '2'}, {0x08, 1},
                {0x09}, {0x0A}, {0x0B}, {0x0C}, {0x0D, 1}, {0x0E, 1}, {0x0F}, {0x10, 1}, {0x11}, {0x12},
                {0x13, 5}, {0x14}, {0x15, 'C', 'a', 'r'}};
        for (int[] query : queries) {
            line.send(0xC0, query);
        }
        List<String> expected = List.of("" + MSG_SYSTEM_VERSION, "" + MSG_NAVI_VERSION, "" + MSG_BT_VERSION,
                MSG_SET_SONG + " folderNum=3 trackNum=4660", MSG_SET_PLAY_TYPE + " playType=2",
                MSG_BT_SWITCH + " btSwitch=1", "" + MSG_BT_MAC, "" + MSG_BT_CONNECT_STATUS,
                MSG_BT_DIAL + " phoneNumber=112", MSG_SET_BT_IS_VISIBLE + " btVis=1", "" + MSG_GPS_INFO,
                "" + MSG_GPS_SATELLITE_INFO, "" + MSG_NAVI_SIMULATED, "" + MSG_NAVI_ANTENNA,
                MSG_WIFI_SET_SWITCH_STATUS + " wifiSwitch=1", MSG_WIFI_SET_HOTSPOT_SWITCH_STATUS + " wifiHotSpotSwitch=1",
                "" + MSG_WIFI_NUMBER_STRENGTH, MSG_3_4G_SWITCH + " switch_3_4g=1", "" + MSG_3_4G_SIGNAL_STRENGTH,
                "" + MSG_3_4G_ANTENNA, MSG_PLAY_SOURCE + " playSource=5", "" + MSG_QUERY_REVERSING_STATE,
                MSG_MODIFY_BLUETOOTH_NAME + " bluetoothName=Car");
        await("queries", () -> got.size() >= expected.size());
        assertEquals(expected, got);

        sent(test.closeAutoTest(), 0x00, 0);
        sent(test.setSystemVersion("S1"), 0x01, 0x01, 'S', '1');
        sent(test.setNaviVersion("N2"), 0x01, 0x02, 'N', '2');
        sent(test.setBTVersion("B3"), 0x01, 0x03, 'B', '3');
        sent(test.setBTSwitchStatus(1), 0x04, 1);
        sent(test.setBTMac("00:11"), 0x05, 0x00, '0', '0', ':', '1', '1');
        sent(test.setBTConnectStatus(1), 0x06, 1);
        sent(test.setDialStatus(2), 0x07, 2);
        sent(test.setBTIsVis(1), 0x08, 1);
        sent(test.setGPSInfo(new Bundle()), 0x09, 0);
        sent(test.setSatelliteInfo(new Bundle()), 0x0A, 0);
        sent(test.setNaviSimulated(1), 0x0B, 1);
        sent(test.setNaviAntennaStatus(1), 0x0C, 1);
        sent(test.setWifiSwitchStatus(1), 0x0D, 1);
        sent(test.setWifiHotspotStatus(1), 0x0E, 1);
        sent(test.setWifiNumAndSignalStrength(3, 80), 0x0F, 0, 3, 80);
        sent(test.set3_4gSwitchStatus(1), 0x10, 1);
        sent(test.set3_4gSignalStrength(60), 0x11, 60);
        sent(test.set3_4gDialAndNetworkIsNormal(1, 1), 0x12, 1, 1);   // the 3/4G antenna answer
        sent(test.setReverseStatus(1, 0), 0x14, 1, 0);
        sent(test.setModifyBluetoothNameStatus(1), 0x15, 1);
    }

    @Test
    public void queriesWithoutTheirDataAreDropped_gpsReplyFieldsKeepTheirPlaces() {
        List<String> got = new CopyOnWriteArrayList<>();
        AutoTestManager test = new AutoTestManager(RuntimeEnvironment.getApplication(), recorder(got));
        test.onReceivePacket(McuLine.frame(0xC0, 0x07));
        test.onReceivePacket(McuLine.frame(0xC0, 0x15));
        test.onReceivePacket(McuLine.frame(0xC0, 0x01, 9));
        test.onReceivePacket(McuLine.frame(0xC0, 0x04, 0));
        Start.run(20);
        assertEquals(List.of(MSG_BT_SWITCH + " btSwitch=0"), got);

        Bundle gps = new Bundle();
        gps.putString("date", "240102");
        gps.putString("time", "103000");
        gps.putInt("locationstatus", 1);
        gps.putDouble("latitudevalue", 12.5);
        gps.putString("latitude", "N");
        gps.putDouble("longitudevalue", 113.25);
        gps.putString("longitude", "E");
        gps.putDouble("hdop", 1.5);
        gps.putDouble("vdop", 0.8);
        gps.putInt("altitude", 300);
        gps.putInt("starNum", 7);
        String text = "\u0009\u0000240102103000\u00010012.5000N00113.2500E01.5000.80\u002C\u0001\u0000\u0000\u0000\u0007";
        assertArrayEquals(text.getBytes(StandardCharsets.ISO_8859_1), test.getArm2McuGpsInfo(0x09, gps));
    }
}
