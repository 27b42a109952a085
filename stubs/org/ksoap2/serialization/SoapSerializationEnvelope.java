/*
 * Stand-in for ksoap2-android (not served): a SOAP envelope. It writes the outgoing body and reads
 * the answer's body into bodyIn: a SoapObject for the first element in the Body, or a SoapFault.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapFault;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope {

    public static final int VER12 = 120;
    static final String ENV_12 = "http://www.w3.org/2003/05/soap-envelope";

    public boolean implicitTypes;
    public Object bodyIn;
    private Object bodyOut;

    public SoapSerializationEnvelope(int version) {
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The request as a SOAP 1.2 envelope. */
    public String toXml() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><v:Envelope xmlns:v=\"")
                .append(ENV_12).append("\"><v:Body>");
        SoapObject request = (SoapObject) bodyOut;
        xml.append("<n0:").append(request.name).append(" xmlns:n0=\"").append(escape(request.namespace)).append("\">");
        for (int i = 0; i < request.getPropertyCount(); i++) {
            String name = request.propertyNames.get(i);
            Object value = request.getProperty(i);
            if (value == null) {
                xml.append('<').append(name).append("/>");
            } else {
                xml.append('<').append(name).append('>').append(escape(value.toString())).append("</").append(name).append('>');
            }
        }
        xml.append("</n0:").append(request.name).append("></v:Body></v:Envelope>");
        return xml.toString();
    }

    /** Reads the answer's envelope; false when it holds no Body. */
    public boolean parseResponse(Element envelope) {
        Element body = firstChildElement(envelope, "Body");
        Element content = body != null ? firstChildElement(body, null) : null;
        if (content == null) {
            return false;
        }
        if ("Fault".equals(content.getLocalName())) {
            Element reason = firstChildElement(content, "Reason");
            Element text = reason != null ? firstChildElement(reason, "Text") : firstChildElement(content, "faultstring");
            bodyIn = new SoapFault(text != null ? text.getTextContent() : content.getTextContent());
        } else {
            bodyIn = toSoapObject(content);
        }
        return true;
    }

    private static SoapObject toSoapObject(Element element) {
        SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Node attribute = attributes.item(i);
            if (!"http://www.w3.org/2000/xmlns/".equals(attribute.getNamespaceURI())) {
                object.attributes.put(attribute.getLocalName(), attribute.getNodeValue());
            }
        }
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                SoapObject nested = toSoapObject((Element) child);
                boolean primitive = nested.getPropertyCount() == 0 && nested.attributes.isEmpty();
                object.addProperty(child.getLocalName(), primitive ? child.getTextContent() : nested);
            }
        }
        return object;
    }

    private static Element firstChildElement(Element parent, String localName) {
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element && (localName == null || localName.equals(child.getLocalName()))) {
                return (Element) child;
            }
        }
        return null;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
