/*
 * Checks that RouteParser turns a directions XML reply into one RoutePoint per step, placed at the
 * step's end location with a turn code taken from its maneuver, and that it gives an empty list
 * for a non-OK status or for text that is not XML.
 */
package com.fennonex.track.dswwebapp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

public class RouteParserTest {

    /**
     * Every step starts at 0,0, so a point at 3.x, 101.x can only come from its end location; a
     * null maneuver leaves the tag out.
     */
    private static String step(String lat, String lng, String maneuver) {
        return "<step><travel_mode>DRIVING</travel_mode><start_location><lat>0</lat><lng>0</lng></start_location>"
                + "<end_location><lat>" + lat + "</lat><lng>" + lng + "</lng></end_location>"
                + (maneuver == null ? "" : "<maneuver>" + maneuver + "</maneuver>") + "</step>";
    }

    @Test
    public void directionsReplyGivesStepEndsWithTurnCodes() {
        String reply = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><DirectionsResponse><status>OK</status><route><leg>"
                + step("3.1", "101.6", null) + step("3.2", "101.7", "turn-left") + step("3.3", "101.8", "roundabout-2")
                + step("3.4", "101.9", "fork-left") + "</leg></route></DirectionsResponse>";
        List<RoutePoint> points = new RouteParser().parse(reply);
        assertEquals(4, points.size());
        assertEquals(3.2, points.get(1).getLat(), 1e-9);
        assertEquals(101.7, points.get(1).getLng(), 1e-9);
        // A missing maneuver and fork-left both give 0, turn-left gives 4 and roundabout-2 gives
        // 28.
        assertEquals(0, points.get(0).getTurnCode());
        assertEquals(4, points.get(1).getTurnCode());
        assertEquals(28, points.get(2).getTurnCode());
        assertEquals(0, points.get(3).getTurnCode());

        String refused = "<DirectionsResponse><status>ZERO_RESULTS</status></DirectionsResponse>";
        assertTrue(new RouteParser().parse(refused).isEmpty());
        assertTrue(new RouteParser().parse("not xml").isEmpty());
    }
}
