package com.meldarel.serial.mcu.manager.caninfo;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.autonavi.amapauto.adapter.AmapAutoService;
import com.meldarel.host.AppOnLine;
import com.meldarel.host.McuLine;
import com.meldarel.host.Start;
import com.meldarel.utility.ConditionExecute;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import static com.meldarel.serial.mcu.manager.caninfo.CanInfoManager.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CanInfoTest extends AppOnLine {
    private static final String NAVI_SEND = "AUTONAVI_STANDARD_BROADCAST_SEND";
    private static final String NAVI_RECV = "AUTONAVI_STANDARD_BROADCAST_RECV";
    private static final String CARINFO_SEND = "com.meldarel.action.caninfo.send";
    private static final int KEY = 0x50;

    /** A CAN info frame's data: sub ID, then the text's bytes. */
    private static int[] text(int sub, String s) {
        return toInts(((char) sub + s).getBytes(StandardCharsets.US_ASCII));
    }

    private static Intent turn(int icon, int roundabout, int distance) {
        return new Intent(NAVI_SEND).putExtra("KEY_TYPE", 10001).putExtra("ICON", icon)
                .putExtra("ROUNG_ABOUT_NUM", roundabout).putExtra("SEG_REMAIN_DIS", distance);
    }

    /**
     * Each test stands for a new process, where the stub's static bind flag starts false: it is
     * cleared before the class's first application and after each test, and the stub binds the
     * navigation app when it is created.
     */
    @BeforeClass
    public static void firstProcess() throws Exception {
        bound().setBoolean(null, false);
    }

    @After
    public void processEnds() throws Exception {
        bound().setBoolean(null, false);
    }

    private static Field bound() throws Exception {
        Field bound = CanInfoBroadcastStub.class.getDeclaredField("mHasBinded");
        bound.setAccessible(true);
        return bound;
    }

    @Before
    public void newProcess() throws Exception {
        Field bound = bound();
        await("navigation bound", () -> {
            try {
                return bound.getBoolean(null);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void vehicleFramesReachTheClientAndTheNavigationAppAndCallsReachTheLine() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<Integer> whats = list();
        CanInfoManager can = new CanInfoManager(app, owner(whats));
        can.start();
        await("registered", () -> whats.contains(MSG_CANINFO_INIT_COMPLETE));
        List<Intent> got = new CopyOnWriteArrayList<>();
        IntentFilter answers = new IntentFilter(CARINFO_SEND);
        answers.addAction(NAVI_RECV);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        }, answers);

        line.send(KEY, 0x02, 0x53, 0x60);                       // FMH 3, ATLS 2, DL 1; LTSOV 2, DRL 1
        line.send(KEY, text(0x06, "LVSHCFAE9KF123456"));         // VIN
        line.send(KEY, 0x08, 0x00, 0x78);                       // 120 km/h
        line.send(KEY, 0x09, 0x11, 22, 2, 3, 0x05, 30, 24);     // AC
        line.send(KEY, 0x0C, 0xA6, 0x01, 0x61, 0x02);           // EOL: RVC, AVM, AAC, 2 radars; AT; EN, USA; double
        line.send(KEY, 0x12, 80, 1, 0);                         // battery 80 %, charging
        line.send(KEY, 0x13, 0x01, 0x2C, 0x01, 0x00, 0x00);     // range 300, total 65536
        line.send(KEY, text(0x18, "\u0002ABCD"));                // parts coding 2, "ABCD"
        line.send(KEY, 0x16, 0x40, 0x10, 0x01);                 // AVM ready, left view, left view asked
        line.expect(KEY, 0x15, 0x10, 0x01);                     // ... confirmed on the line

        await("owner told", () -> whats.containsAll(Arrays.asList(MSG_UPDATE_CARSET_FMH, MSG_UPDATE_VIN_CODE,
                MSG_UPDATE_SPEED, MSG_UPDATE_AC_TEMPERATURE, MSG_UPDATE_EOL_REGION, MSG_UPDATE_BATTERY_LEVEL,
                MSG_UPDATE_DRIVING_RANGE, MSG_PARTSCODING_INFO, MSG_PAMORAMIC_FEEDBACK_INFO)));
        assertEquals(Arrays.asList(3, 2, 1, 2, 1), Arrays.asList(can.getFollowMeHome(),
                can.getAutomaticalTheLatchSpeed(), can.getDoorLock(), can.getLockTheSuccessOfVoice(), can.getDRL()));
        assertEquals("LVSHCFAE9KF123456", can.getVinCode());
        assertEquals(120, can.getCarSpeed());
        assertEquals(Arrays.asList(1, 1, 22, 2, 3, 1, 1, 30, 24), Arrays.asList(can.getAC_Auto(), can.getAC_AC(),
                can.getAC_Temperature(), can.getAC_AirModels(), can.getAC_AirVelocity(), can.getAC_ECON(),
                can.getAC_FreshRecir(), can.getAC_OutTemp(), can.getAC_Right_Temperature()));
        assertEquals(Arrays.asList(1, 1, 1, 2, 1, 1, VALUE_EOL_REGION_USA, 2), Arrays.asList(can.getEOL_RVC(),
                can.getEOL_AVM(), can.getEOL_AC(), can.getEOL_RADAR(), can.getEOL_Transmission(),
                can.getEOL_Languages(), can.getEOL_Region(), can.getEOL_ACType()));
        assertEquals(Arrays.asList(80, 1, 300, 65536), Arrays.asList(can.getBatteryLevel(), can.getChargerStyle(),
                can.getDrivingRange(), can.getTotalDistance()));
        assertEquals(2, can.getPartsCoding());
        assertEquals("ABCD", can.getPartsCodingValue());
        assertEquals(AVM_DVD_LEFT_VIEW, can.getAVMView());

        // Speed, battery and range reach the navigation app through its getter.
        await("navigation read", () -> Float.valueOf(120).equals(AmapAutoService.read.get(0x20000001))
                && Integer.valueOf(80).equals(AmapAutoService.read.get(0x10000006))
                && Integer.valueOf(300).equals(AmapAutoService.read.get(0x10000007)));

        // The client's setters reach the line, the others' fields taken from what the MCU reported.
        line.clear();
        assertTrue(can.setFollowMeHome(VALUE_CARSET_FMH_60S));
        line.expect(KEY, 0x02, 0x55, 0x60);
        assertTrue(can.setBtPhoneCallName(VALUE_BTPHONE_STATE_INCOMING_CALL, "Anna"));
        line.expect(KEY, 0x05, 1, 8, 2, 1, 0, 'A', 0, 'n', 0, 'n', 0, 'a');
        assertTrue(can.setBtPhoneCallNumber(VALUE_BTPHONE_STATE_INCOMING_CALL, "10086"));
        line.expect(KEY, 0x05, 2, 3, 1, 1, 0x1A, 0xA8, 0x60);
        assertTrue(can.sendAVM_REAR_KEY(1, DEFALUT_VIEW_CONFIRM, 0));
        line.expect(KEY, 0x15, 0x80, 0x00);
        assertTrue(can.setEOL_AVM(VALUE_EOL_AVM_NOT_FEATURED));
        line.expect(KEY, 0x0C, 0xA2, 0x01, 0x61, 0x02);

        // The navigation app's turn info becomes the turn frame and the client's navi info.
        app.sendBroadcast(turn(6, 0, 350).putExtra("NEXT_ROAD_NAME", "Ring")
                .putExtra("ROUTE_REMAIN_DIS", 5000).putExtra("ROUTE_REMAIN_TIME", 600));
        await("turn", () -> can.getNaviInfoRouteTimeValue() == 600);
        line.expect(KEY, 0x04, 1, 8, 1, 8, 2, 0x0D, 0xAC, 0, 'R', 0, 'i', 0, 'n', 0, 'g');
        assertEquals(Arrays.asList(1, 6, 350, 5000), Arrays.asList(can.getNaviInfoState(),
                can.getNaviInfoDirection(), can.getNaviInfoDisValue(), can.getNaviInfoRouteDisValue()));
        assertArrayEquals("Ring".getBytes(StandardCharsets.UTF_16BE), can.getNaviInfoNextRoadName());
        app.sendBroadcast(new Intent(NAVI_SEND).putExtra("KEY_TYPE", 10019).putExtra("EXTRA_STATE", 9));
        await("navigation end", () -> can.getNaviInfoState() == 2);
        line.expect(KEY, 0x04, 2, 8, 2, 8);

        // Car info on request; the headlight state kept and told to the navigation app on its query.
        got.clear();
        app.sendBroadcast(new Intent("com.meldarel.action.caninfo.requ"));
        app.sendBroadcast(new Intent("com.meldarel.headlightswitch").putExtra("HeadLightSwitch", 1));
        app.sendBroadcast(new Intent(NAVI_SEND).putExtra("KEY_TYPE", 10017));
        await("answers", () -> got.size() == 2);
        assertEquals(CARINFO_SEND, got.get(0).getAction());
        assertEquals(Arrays.asList(80, 300, 1), Arrays.asList(got.get(0).getIntExtra("battery", -1),
                got.get(0).getIntExtra("mileage", -1), got.get(0).getIntExtra("charger", -1)));
        assertEquals(NAVI_RECV, got.get(1).getAction());
        assertEquals(10017, got.get(1).getIntExtra("KEY_TYPE", 0));
        assertEquals(0, got.get(1).getIntExtra("EXTRA_HEADLIGHT_STATE", -1));
    }

    @Test
    public void aLateClientIsToldBothTheVinAndTheSerialNumber() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<Integer> whats = list();
        new CanInfoManager(app, owner(whats)).start();
        await("registered", () -> whats.contains(MSG_CANINFO_INIT_COMPLETE));
        line.send(KEY, text(0x06, "LVSHCFAE9KF123456"));
        line.send(KEY, text(0x0F, "SN0123456789ABCD"));
        await("first told", () -> whats.containsAll(Arrays.asList(MSG_UPDATE_VIN_CODE, MSG_UPDATE_SN)));

        CanInfoManager late = new CanInfoManager(app, owner(list()));
        late.start();
        await("late told", () -> "LVSHCFAE9KF123456".equals(late.getVinCode())
                && "SN0123456789ABCD".equals(late.getSN()));
    }

    @Test
    public void turnFrameMapsTheNavigationIconsAndDistances() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int[][] cases = {   // icon, roundabout exit, metres -> direction, unit, value on the line
                {1, 0, 999, 43, 2, 9990},       // own car; tenths of a metre
                {8, 0, 1000, 6, 1, 10},         // left turn around; tenths of a km
                {6, 0, 1500, 8, 1, 15},         // left back
                {20, 0, 0, 29, 2, 0},           // along the main road
                {11, 3, 0, 12, 2, 0},           // into the roundabout on the right, third exit
                {18, 10, 0, 42, 2, 0},          // out of the roundabout on the left, tenth exit
                {17, 0, 0, 31, 2, 0},           // into the roundabout on the left, no exit named
                {12, 11, 0, 28, 2, 0},          // out of the roundabout on the right, exit beyond ten
                {99, 0, 7000000, 0, 0, 0},      // unknown icon; too far: no unit, value kept
        };
        for (int[] c : cases) {
            app.sendBroadcast(turn(c[0], c[1], c[2]));
            Start.run(50);
            byte[] d = McuLine.data(line.expect(KEY, 0x04));
            assertEquals("icon " + c[0], Arrays.asList(c[3], c[4], c[5]),
                    Arrays.asList(d[4] & 0xFF, d[5] & 0xFF, (d[6] & 0xFF) << 8 | d[7] & 0xFF));
        }
    }

    @Test
    public void protocolBuildsAndParsesItsLayouts() {
        CanInfoProtocol p = new CanInfoProtocol();
        // Client navi info: 32-bit values low byte first, read back 8 bytes further in the frame.
        byte[] navi = McuLine.frame(KEY, toInts(p.getbuf2ClientNaviInfo(7, 2, new byte[]{0, 'A'}, 1, 34,
                0x12345678, 70000, 3600)));
        assertEquals(Arrays.asList(1, 34, 0x12345678, 70000, 3600), Arrays.asList(p.parsePacketNaviInfoState(navi),
                p.parsePacketNaviInfoDirection(navi), p.parsePacketNaviInfoDisValue(navi),
                p.parsePacketNaviInfoRouteDisValue(navi), p.parsePacketNaviInfoRouteTimeValue(navi)));
        assertArrayEquals(new byte[]{0, 'A'}, p.parsePacketNaviInfoNextRoadName(navi));
        // Without a next road name the frame ends with the route time.
        byte[] unnamed = McuLine.frame(KEY, toInts(p.getbuf2ClientNaviInfo(7, 0, null, 1, 34, 0, 0, 3600)));
        assertEquals(3600, p.parsePacketNaviInfoRouteTimeValue(unnamed));
        // The MCU's turn frame: distance high byte first.
        assertArrayEquals(new byte[]{4, 7, 2, 1, 12, 1, 0x12, 0x34, 0, 'A'},
                p.getbufArm2McuNaviInfo(7, 2, new byte[]{0, 'A'}, 1, 12, 1, 0x1234));
        // EOL and car set: the bits written are the bits read; a value is kept to its own bits.
        byte[] eol = McuLine.frame(KEY, toInts(p.getbufArm2McuEolState(1, 0, 1, 1, 0, 1, 3, 1, 0x1F, 9, 2)));
        assertEquals(Arrays.asList(1, 0, 1, 1, 0, 1, 3, 1, 0xF, 9, 2), Arrays.asList(p.parsePacketEOL_SS(eol),
                p.parsePacketEOL_RVC(eol), p.parsePacketEOL_AVM(eol), p.parsePacketEOL_DRL(eol),
                p.parsePacketEOL_TBOX(eol), p.parsePacketEOL_AC(eol), p.parsePacketEOL_RADAR(eol),
                p.parsePacketEOL_Transmission(eol), p.parsePacketEOL_Languages(eol), p.parsePacketEOL_Region(eol),
                p.parsePacketEOL_ACType(eol)));
        assertArrayEquals(new byte[]{2, (byte) 0xC7, 0x70}, p.getbufArm2McuCarSet(0xF, 0, 3, 7, 1));
        // Speed and range high byte first; touch coordinates likewise.
        assertEquals(300, p.parsePacketSpeed(McuLine.frame(KEY, 0x08, 0x01, 0x2C)));
        assertArrayEquals(new byte[]{7, 1, 0x03, 0x20, 0x02, (byte) 0xD0}, p.getbufArm2McuAVM_Touch(1, 800, 720));
        // Phone number digits packed two a byte, '0' as 0x0A; the signs have their own codes.
        assertArrayEquals(new byte[]{(byte) 0xDB, (byte) 0xCA}, p.utilGetbufBtPhoneCallNumberBCD("+*#0"));
        // Short or empty frames give nothing rather than a part.
        assertEquals(null, p.parsePacketVinCode(McuLine.frame(KEY, 0x06)));
        assertEquals(null, p.parsePacketNaviInfoNextRoadName(Arrays.copyOf(navi, navi.length - 1)));
        assertEquals(-1, p.parsePacketDrivingRange(McuLine.frame(KEY, 0x13, 0x01)));
        assertEquals(null, p.parsePacketPartsCodingValue(McuLine.frame(KEY, 0x18, 0x02)));
    }

    /**
     * A value saved for the navigation app waits for it as the stub waits: polled each second,
     * given up after 10 s. A hundred waits, as the worker only sometimes polls before start returns.
     */
    @Test
    public void aWaitForTheNavigationAppIsNotTimedOutAtOnce() throws Exception {
        AtomicInteger timedOut = new AtomicInteger();
        List<ConditionExecute> waits = new ArrayList<>();
        for (int i = 0; i < 100; i++) {
            ConditionExecute wait = new ConditionExecute(new ConditionExecute.ConditionExecuteInterface() {
                @Override
                public boolean isMeet() {
                    return false;
                }

                @Override
                public void execute(Object... args) {
                }

                @Override
                public void timeOut(Object... args) {
                    timedOut.incrementAndGet();
                }
            }).setCheckInterval(1000).setTimeOut(10000);
            wait.start();
            waits.add(wait);
        }
        Thread.sleep(300);
        for (ConditionExecute wait : waits) {
            wait.interrupt();
        }
        assertEquals(0, timedOut.get());
    }

    private static int[] toInts(byte[] b) {
        int[] d = new int[b.length];
        for (int i = 0; i < b.length; i++) {
            d[i] = b[i];
        }
        return d;
    }
}
