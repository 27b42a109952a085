/*
 * Stand-in for ksoap2-android (not served): an XML element of a SOAP message, with its properties
 * (child elements, in order: a SoapObject or, for a text-only element, its text) and its
 * attributes.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SoapObject {

    final String namespace;
    final String name;
    final List<String> propertyNames = new ArrayList<>();
    final List<Object> propertyValues = new ArrayList<>();
    final Map<String, String> attributes = new LinkedHashMap<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        propertyNames.add(name);
        propertyValues.add(value);
        return this;
    }

    public boolean hasProperty(String name) {
        return propertyNames.contains(name);
    }

    public Object getProperty(String name) {
        int index = propertyNames.indexOf(name);
        if (index < 0) {
            throw new RuntimeException("illegal property: " + name);
        }
        return propertyValues.get(index);
    }

    public Object getProperty(int index) {
        return propertyValues.get(index);
    }

    public int getPropertyCount() {
        return propertyValues.size();
    }

    /** The attribute's value, or "" when there is none. */
    public String getAttributeSafelyAsString(String name) {
        String value = attributes.get(name);
        return value != null ? value : "";
    }

    /** The text of a text-only property, or "" when there is no such property. */
    public String getPrimitivePropertySafelyAsString(String name) {
        int index = propertyNames.indexOf(name);
        if (index < 0 || propertyValues.get(index) instanceof SoapObject || propertyValues.get(index) == null) {
            return "";
        }
        return propertyValues.get(index).toString();
    }
}
