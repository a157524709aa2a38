/*
 * Runs the live-position and history parsers against a TrackingServer, using ProtocolTest's call
 * and stream helpers. It logs in first, then checks both the parsed lists and the rows they store.
 * It also checks that an empty history window parses to null.
 */
package com.fennonex.track.dswwebapp.tool;

import static com.fennonex.track.dswwebapp.tool.ProtocolTest.call;
import static com.fennonex.track.dswwebapp.tool.ProtocolTest.stream;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.Cursor;

import app.model.MapSite;
import com.fennonex.track.headsup.dbhelper.DbTables;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.List;

import standin.TrackingServer;

@RunWith(RobolectricTestRunner.class)
public class MapSitesTest {
    @Test
    public void liveAndHistoryPositions() throws Exception {
        // This class starts and stops its own server, with stop in finally so a failed assertion
        // does not leave it running.
        TrackingServer server = new TrackingServer();
        server.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            // Login stores user id 1001, which the live-tracking rows are then queried by.
            ReportParser.parseLoginResult(context, stream(call("fn_Login", "UserName", "demo", "Password", "demo123")));
            List<MapSite> live = ReportParser.parseMapSites(context, stream(call("fn_GetLiveTracking", "Did", "860001")), true, false);
            assertEquals("ABC-101", live.get(0).vehicleNo);
            assertEquals("860001", live.get(0).deviceId);
            try (Cursor c = context.getContentResolver().query(DbTables.LiveTrackingTable.contentUri, null, "userid=?", new String[]{"1001"}, null)) {
                assertEquals(1, c.getCount());
            }
            // The window runs from midnight three days back to midnight tomorrow, so the server's
            // recent history falls inside it whatever day the test runs.
            String b = LocalDate.now().minusDays(3) + " 00:00:00", e = LocalDate.now().plusDays(1) + " 00:00:00";
            List<MapSite> track = ReportParser.parseHistory(context, stream(call("fn_GetHistory", "Did", "860001", "Start", b, "end", e)), true, true);
            assertEquals(20, track.size());
            assertEquals("101", track.get(3).getEventNo());
            try (Cursor c = context.getContentResolver().query(DbTables.HistoryLiveTrackingTable.contentUri, null, null, null, null)) {
                assertEquals(20, c.getCount());
            }
            // A window that starts and ends at the same moment holds no positions, and the plain
            // parse returns null for that reply.
            assertNull(ReportParser.parse(context, stream(call("fn_GetHistory", "Did", "860001", "Start", e, "end", e)), false, false));
        } finally {
            server.stop();
        }
    }
}
