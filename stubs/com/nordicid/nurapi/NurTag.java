/*
 * Stand-in for the Nordic ID NurApi SDK (not served): a tag read, by its EPC.
 */
package com.nordicid.nurapi;

public class NurTag {

    private final String epc;

    public NurTag(String epc) {
        this.epc = epc;
    }

    public String getEpcString() {
        return epc;
    }
}
