/*
 * Holds two Google Maps web-service endpoint prefixes and a table from route maneuver strings to
 * integer icon codes. Both URLs request XML and end in "?", so query parameters are appended
 * directly. All fields are public and not final, so any code can change them.
 */
package com.fennonex.track.dswwebapp.tool;

import java.util.HashMap;

public class MapConstants {
    public static String PLACE_SEARCH_URL = "https://maps.googleapis.com/maps/api/place/textsearch/xml?";
    public static String DIRECTIONS_URL = "https://maps.googleapis.com/maps/api/directions/xml?";

    /**
     * Lookups must match the key exactly, including the space in names like "turn-slight right";
     * get returns null for an unknown maneuver, so callers unboxing to int must check first.
     */
    public static HashMap<String, Integer> TURN_ICON_CODES = new HashMap<>();

    static {
        //添加图标代码与名称的映射
        TURN_ICON_CODES.put("new name", 2);
        //平行行驶
        TURN_ICON_CODES.put("turn-straight", 1);
        TURN_ICON_CODES.put("turn-slight right", 6);
        TURN_ICON_CODES.put("turn-right", 7);
        TURN_ICON_CODES.put("turn-sharp right", 8);
        TURN_ICON_CODES.put("turn-uturn", 12);
        TURN_ICON_CODES.put("turn-sharp left", 5);
        TURN_ICON_CODES.put("turn-left", 4);
        TURN_ICON_CODES.put("turn-slight left", 3);
        //出发和到达
        TURN_ICON_CODES.put("depart", 24);
        TURN_ICON_CODES.put("arrive", 24);
        //环岛
        TURN_ICON_CODES.put("roundabout-1", 27);
        TURN_ICON_CODES.put("roundabout-2", 28);
        TURN_ICON_CODES.put("roundabout-3", 29);
        TURN_ICON_CODES.put("roundabout-4", 30);
        TURN_ICON_CODES.put("roundabout-5", 31);
        TURN_ICON_CODES.put("roundabout-6", 32);
        TURN_ICON_CODES.put("roundabout-7", 33);
        TURN_ICON_CODES.put("roundabout-8", 34);
        //合并
        TURN_ICON_CODES.put("merge-left", 20);
        TURN_ICON_CODES.put("merge-sharp left", 20);
        TURN_ICON_CODES.put("merge-slight left", 20);
        TURN_ICON_CODES.put("merge-right", 21);
        TURN_ICON_CODES.put("merge-sharp right", 21);
        TURN_ICON_CODES.put("merge-slight right", 21);
        TURN_ICON_CODES.put("merge-straight", 22);
        //上下桥
        TURN_ICON_CODES.put("ramp-left", 17);
        TURN_ICON_CODES.put("ramp-sharp left", 17);
        TURN_ICON_CODES.put("ramp-slight left", 17);
        TURN_ICON_CODES.put("ramp-right", 18);
        TURN_ICON_CODES.put("ramp-sharp right", 18);
        TURN_ICON_CODES.put("ramp-slight right", 18);
        TURN_ICON_CODES.put("ramp-straight", 19);
    }
}
