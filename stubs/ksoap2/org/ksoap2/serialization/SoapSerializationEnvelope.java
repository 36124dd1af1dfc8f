// Stands in for the ksoap2-android SOAP client (not served by any registry), written from the
// app's calls in DynamicServerSocket and CilsalesServerSocket.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Writes the request as a SOAP 1.1 envelope and reads the reply (HttpTransportSE moves the bytes).
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

    /**
     * The app always sets this; the layout written below (properties in the method's namespace)
     * is the .NET one it asks for.
     */
    public boolean dotNet;

    private SoapObject bodyOut;
    /** The reply: a SoapPrimitive, a SoapFault, or null when the response element is empty. */
    private Object bodyIn;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(SoapObject soapObject) {
        bodyOut = soapObject;
    }

    /**
     * Throws the SoapFault when the reply was a soap:Fault; otherwise returns the first child of
     * the response element as a SoapPrimitive (its text, "" when empty), or null when there is none.
     */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        return bodyIn;
    }

    /** The request document, called by HttpTransportSE. */
    public String toXml() {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>");
        sb.append('<').append(bodyOut.name).append(" xmlns=\"").append(escape(bodyOut.namespace)).append("\">");
        for (int i = 0; i < bodyOut.propertyNames.size(); i++) {
            String name = bodyOut.propertyNames.get(i);
            Object value = bodyOut.propertyValues.get(i);
            sb.append('<').append(name).append('>');
            if (value != null) {
                sb.append(escape(String.valueOf(value)));
            }
            sb.append("</").append(name).append('>');
        }
        sb.append("</").append(bodyOut.name).append('>');
        sb.append("</soap:Body></soap:Envelope>");
        return sb.toString();
    }

    /** Reads the reply document into the response, called by HttpTransportSE. */
    public void parse(InputStream in) throws IOException {
        Document doc;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            doc = factory.newDocumentBuilder().parse(in);
        } catch (Exception e) {
            throw new IOException("Unreadable SOAP reply", e);
        }
        Element body = firstChild(doc.getDocumentElement(), "Body");
        if (body == null) {
            throw new IOException("SOAP reply without Body");
        }
        Element content = firstChild(body, null);
        if (content != null && "Fault".equals(content.getLocalName()) && ENV.equals(content.getNamespaceURI())) {
            bodyIn = new SoapFault(text(firstChild(content, "faultcode")), text(firstChild(content, "faultstring")));
            return;
        }
        Element result = content == null ? null : firstChild(content, null);
        bodyIn = result == null ? null : new SoapPrimitive(result.getTextContent());
    }

    /** The first element child, or the first one with this local name when a name is given. */
    private static Element firstChild(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && (localName == null || localName.equals(n.getLocalName()))) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String text(Element e) {
        return e == null ? null : e.getTextContent();
    }

    private static String escape(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
