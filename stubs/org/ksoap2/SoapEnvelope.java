/*
 * Replacement of ksoap2's SoapEnvelope (ksoap2 is not served): the SOAP versions and the
 * request and response bodies, as the app's callers use them.
 */
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER10 = 100;
    public static final int VER11 = 110;
    public static final int VER12 = 120;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String ENV2003 = "http://www.w3.org/2003/05/soap-envelope";

    /** The parsed reply body (a SoapObject). */
    public Object bodyIn;
    /** The request body (a SoapObject). */
    public Object bodyOut;
    public final int version;

    public SoapEnvelope(int version) {
        this.version = version;
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The envelope's namespace for this version. */
    public String envelopeNamespace() {
        return version == VER12 ? ENV2003 : ENV;
    }
}
