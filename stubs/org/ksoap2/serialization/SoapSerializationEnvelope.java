/*
 * Replacement of ksoap2's SoapSerializationEnvelope (ksoap2 is not served): writes the request
 * body as XML and reads the reply body into SoapObject and SoapPrimitive.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {
    static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    static final String XSD = "http://www.w3.org/2001/XMLSchema";

    /** .NET style: parameters in the method's namespace, without type attributes. */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    /** The whole request envelope as text. */
    public String writeRequest() {
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        out.append("<v:Envelope xmlns:i=\"").append(XSI).append("\" xmlns:d=\"").append(XSD)
                .append("\" xmlns:v=\"").append(envelopeNamespace()).append("\"><v:Header /><v:Body>");
        if (bodyOut instanceof SoapObject) {
            SoapObject body = (SoapObject) bodyOut;
            writeObject(out, body, body.getNamespace(), true);
        }
        return out.append("</v:Body></v:Envelope>").toString();
    }

    private void writeObject(StringBuilder out, SoapObject object, String namespace, boolean top) {
        out.append('<').append(object.getName());
        if (top && namespace != null) {
            out.append(" xmlns=\"").append(escape(namespace)).append('"');
        }
        out.append('>');
        for (int i = 0; i < object.getPropertyCount(); i++) {
            String name = object.getPropertyName(i);
            Object value = object.getProperty(i);
            if (value instanceof SoapObject) {
                // The nested element is named after the SoapObject, not after the property; ksoap2
                // uses the property's name when it has one.
                writeObject(out, (SoapObject) value, namespace, false);
            } else if (value == null) {
                out.append('<').append(name).append(" i:nil=\"true\" />");
            } else {
                out.append('<').append(name);
                if (!dotNet) {
                    out.append(" i:type=\"d:").append(xsdType(value)).append('"');
                }
                out.append('>').append(escape(value.toString())).append("</").append(name).append('>');
            }
        }
        out.append("</").append(object.getName()).append('>');
    }

    private static String xsdType(Object value) {
        if (value instanceof Integer) return "int";
        if (value instanceof Long) return "long";
        if (value instanceof Boolean) return "boolean";
        if (value instanceof Double) return "double";
        if (value instanceof Float) return "float";
        return "string";
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Reads the reply's first body element into bodyIn. */
    public void readBody(Element body) {
        for (Node n = body.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                bodyIn = read((Element) n);
                return;
            }
        }
    }

    static Object read(Element element) {
        boolean complex = false;
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            complex |= n instanceof Element;
        }
        String name = element.getLocalName() != null ? element.getLocalName() : element.getNodeName();
        if (!complex) {
            return new SoapPrimitive(element.getNamespaceURI(), name, element.getTextContent());
        }
        SoapObject object = new SoapObject(element.getNamespaceURI(), name);
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                Element child = (Element) n;
                object.addProperty(child.getLocalName() != null ? child.getLocalName() : child.getNodeName(), read(child));
            }
        }
        return object;
    }
}
