/*
 * Checks three tool helpers on their own: the WGS-84 to GCJ-02 coordinate shift, the
 * time-difference formatters, and the SOAP POST client run against an okhttp MockWebServer.
 */
package com.fennonex.track.dswwebapp.tool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.fennonex.track.dswwebapp.bean.LatLngPoint;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;

public class ToolRulesTest {

    @Test
    public void coordinatesInsideChinaAreShiftedOthersKept() {
        // Beijing is inside the shifted region, so both coordinates move: about 0.0014 degrees
        // north and 0.006 east.
        LatLngPoint beijing = CoordinateConverter.wgs84ToGcj02(39.9042, 116.4074);
        assertEquals(39.9056, beijing.getLatitude(), 0.0005);
        assertEquals(116.4136, beijing.getLongitude(), 0.0005);
        // Paris is outside that region and comes back unchanged, so the tolerance is zero.
        LatLngPoint paris = CoordinateConverter.wgs84ToGcj02(48.8566, 2.3522);
        assertEquals(48.8566, paris.getLatitude(), 0);
        assertEquals(2.3522, paris.getLongitude(), 0);
    }

    @Test
    public void timeDifferencesAndDurations() {
        assertEquals("8MB", TimeFormatUtils.getTrafficMbByMinutes("2024/01/01 10:02:59", "2024/01/01 10:00:00"));
        // An unparseable time gives 0MB instead of throwing.
        assertEquals("0MB", TimeFormatUtils.getTrafficMbByMinutes("not a date", "2024/01/01 10:00:00"));
        // The gap is one day, one hour, one minute and one second, and the parts come back in that
        // order.
        assertArrayEquals(new long[]{1, 1, 1, 1},
                TimeFormatUtils.getTimeDiffParts("2024/01/01 00:00:00", "2024/01/02 01:01:01"));
        // Two hours and five seconds with no whole day give 00 for the days, then 02:00:05,
        // followed by a trailing space.
        assertEquals("00 02:00:05 ", TimeFormatUtils.formatTimeDiff("2024-01-01 10:00:00", "2024-01-01 12:00:05", "yyyy-MM-dd HH:mm:ss"));
        // The result shows hours and minutes: 60 s is 00:01, and 3900 s, which is 65 minutes, is
        // 01:05.
        assertEquals("00:01", TimeFormatUtils.formatSecondsAsMmSs(60));
        assertEquals("01:05", TimeFormatUtils.formatSecondsAsMmSs(3900));
        assertEquals("00:00:00:5", TimeFormatUtils.formatSecondsAsDhms(5));
        assertEquals("00:00:02:05", TimeFormatUtils.formatSecondsAsDhms(125));
        // 90061 s is 86400 + 3600 + 60 + 1, so days, hours, minutes and seconds are each 01.
        assertEquals("01:01:01:01", TimeFormatUtils.formatSecondsAsDhms(90061));
    }

    @Test
    public void soapRequestGivesTheUnescapedBodyOnlyOn200() throws Exception {
        // Two replies are queued and served in order: a 200 with an entity-escaped body, then a
        // 500.
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody("<r>&lt;a&gt;1&lt;/a&gt;</r>"));
            server.enqueue(new MockResponse().setResponseCode(500).setBody("&lt;fault&gt;"));
            String url = server.url("/Service1.asmx").toString();
            StringBuffer envelope = new StringBuffer("<soap:Envelope/>");
            // The body's entities are unescaped before it is returned.
            assertEquals("<r><a>1</a></r>", SoapClient.postSoapRequest(url, envelope, "http://tempuri.org/fn_X"));
            RecordedRequest sent = server.takeRequest();
            assertEquals("POST", sent.getMethod());
            assertEquals("http://tempuri.org/fn_X", sent.getHeader("SOAPAction"));
            assertEquals("<soap:Envelope/>", sent.getBody().readUtf8());
            // The 500 reply's body is dropped and an empty string is returned.
            assertEquals("", SoapClient.postSoapRequest(url, envelope, "http://tempuri.org/fn_X"));
        }
    }
}
