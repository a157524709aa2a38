package com.fennonex.track.dswwebapp.utils;

import com.fennonex.track.dswwebapp.tool.MapConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.helpers.DefaultHandler;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads a Directions XML reply (DirectionsResponse: status, then route/leg/step, each step with
 * its end_location lat and lng and an optional maneuver) into the points where its steps end, in
 * order, each with the turn code that MapConstants.TURN_ICON_CODES gives its maneuver. A reply
 * whose status is not OK, or that can't be read, gives no points.
 */
public class RouteParser {

    public List<RoutePoint> parse(String xml) {
        List<RoutePoint> points = new ArrayList<>();
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            builder.setErrorHandler(new DefaultHandler());
            Document document = builder.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
            Element root = document.getDocumentElement();
            if (!"OK".equals(text(root, "status"))) {
                return points;
            }
            NodeList steps = root.getElementsByTagName("step");
            for (int i = 0; i < steps.getLength(); i++) {
                Element step = (Element) steps.item(i);
                Element end = (Element) step.getElementsByTagName("end_location").item(0);
                if (end == null) {
                    continue;
                }
                Integer code = MapConstants.TURN_ICON_CODES.get(text(step, "maneuver"));
                points.add(new RoutePoint(Double.parseDouble(text(end, "lat")),
                        Double.parseDouble(text(end, "lng")), code == null ? 0 : code));
            }
        } catch (Exception e) {
            points.clear();
        }
        return points;
    }

    private static String text(Element parent, String tag) {
        NodeList nodes = parent.getElementsByTagName(tag);
        return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
    }
}
