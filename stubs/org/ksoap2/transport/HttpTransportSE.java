/*
 * Stand-in for ksoap2-android (not served): posts a SOAP 1.2 envelope to the service URL and reads
 * the answer into the envelope. A SOAP fault ends up in envelope.bodyIn; any other answer whose
 * status is not 2xx throws HttpResponseException, and a 2xx answer that is no envelope IOException.
 */
package org.ksoap2.transport;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.w3c.dom.Element;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

public class HttpTransportSE {

    private final String url;
    private final int timeout;

    public boolean debug;
    public String requestDump;
    public String responseDump;

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException {
        String request = envelope.toXml();
        if (debug) {
            requestDump = request;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/soap+xml;charset=utf-8;action=\"" + soapAction + "\"");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request.getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            byte[] answer = in != null ? readAll(in) : new byte[0];
            if (debug) {
                responseDump = new String(answer, StandardCharsets.UTF_8);
            }
            boolean parsed = answer.length > 0 && parse(answer, envelope);
            if (parsed && envelope.bodyIn instanceof SoapFault) {
                return;
            }
            if (status < 200 || status > 299) {
                throw new HttpResponseException("HTTP request failed, HTTP status: " + status, status);
            }
            if (!parsed) {
                throw new IOException("The answer is not a SOAP envelope");
            }
        } finally {
            connection.disconnect();
        }
    }

    private static boolean parse(byte[] answer, SoapSerializationEnvelope envelope) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element root = factory.newDocumentBuilder().parse(new ByteArrayInputStream(answer)).getDocumentElement();
            return "Envelope".equals(root.getLocalName()) && envelope.parseResponse(root);
        } catch (Exception e) {
            return false;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
