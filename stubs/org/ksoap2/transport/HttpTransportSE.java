/*
 * Replacement of ksoap2's HttpTransportSE (ksoap2 is not served): posts the envelope over
 * HttpURLConnection with its SOAP action and reads the reply into envelope.bodyIn.
 */
package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParserException;

public class HttpTransportSE {
    private final String url;
    private final int timeout;
    public boolean debug;
    public String requestDump;
    public String responseDump;

    public HttpTransportSE(String url) {
        this(url, 20000);
    }

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        // Only a SoapSerializationEnvelope works in this stub, since the envelope is cast to one;
        // ksoap2 itself writes and reads any SoapEnvelope.
        String request = ((SoapSerializationEnvelope) envelope).writeRequest();
        byte[] bytes = request.getBytes(StandardCharsets.UTF_8);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        if (envelope.version == SoapEnvelope.VER12) {
            connection.setRequestProperty("Content-Type", "application/soap+xml;charset=utf-8;action=\"" + soapAction + "\"");
        } else {
            connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
        }
        connection.setFixedLengthStreamingMode(bytes.length);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(bytes);
        }
        int status = connection.getResponseCode();
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        if (status != 200 && status != 500 || in == null) {
            throw new IOException("HTTP request failed, HTTP status: " + status);
        }
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        try (InputStream stream = in) {
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) > 0; ) {
                reply.write(buffer, 0, n);
            }
        } finally {
            connection.disconnect();
        }
        if (debug) {
            requestDump = request;
            responseDump = reply.toString("UTF-8");
        }
        Document document;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            document = factory.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(reply.toByteArray()));
        } catch (Exception e) {
            throw new XmlPullParserException("unreadable SOAP reply: " + e.getMessage());
        }
        NodeList bodies = document.getElementsByTagNameNS(envelope.envelopeNamespace(), "Body");
        if (bodies.getLength() == 0) {
            throw new XmlPullParserException("SOAP reply without Body");
        }
        Element body = (Element) bodies.item(0);
        NodeList faults = body.getElementsByTagNameNS(envelope.envelopeNamespace(), "Fault");
        if (faults.getLength() > 0) {
            // A fault throws an IOException in this stub, whereas ksoap2 parses the fault into
            // envelope.bodyIn and leaves getResponse to throw it as a SoapFault.
            throw new IOException("SOAP fault: " + faults.item(0).getTextContent().trim());
        }
        ((SoapSerializationEnvelope) envelope).readBody(body);
    }
}
