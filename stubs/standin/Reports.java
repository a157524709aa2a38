/*
 * Part of the tracking-server stand-in (see TrackingServer): the report methods, computed from
 * the seed's positions of the requested vehicles, time range and thresholds.
 */
package standin;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

class Reports {
    private final Seed seed;

    Reports(Seed seed) {
        this.seed = seed;
    }

    String answer(String method, Map<String, String> p) {
        return null;
    }

    static LocalDateTime at(Map<String, String> point) {
        return LocalDateTime.parse(point.get("gpsdatetime"), TrackingServer.TIME);
    }

    /** Minutes the engine has run at standstill up to the last position of the track. */
    static long idleMinutes(List<Map<String, String>> track) {
        long minutes = 0;
        for (int i = track.size() - 1; i > 0; i--) {
            Map<String, String> p = track.get(i - 1);
            if (!"1".equals(p.get("acc")) || !"0".equals(p.get("speed"))) {
                break;
            }
            minutes += Duration.between(at(p), at(track.get(i))).toMinutes();
        }
        return minutes;
    }

    /** Hours with the ignition on over a track. */
    static long engineHours(List<Map<String, String>> track) {
        long minutes = 0;
        for (int i = 1; i < track.size(); i++) {
            if ("1".equals(track.get(i - 1).get("acc"))) {
                minutes += Duration.between(at(track.get(i - 1)), at(track.get(i))).toMinutes();
            }
        }
        return minutes / 60;
    }

    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
