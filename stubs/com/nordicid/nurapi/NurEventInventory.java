/*
 * Stand-in for the Nordic ID NurApi SDK (not served): an inventory stream event.
 */
package com.nordicid.nurapi;

public class NurEventInventory {

    public final int tagsAdded;
    public final boolean stopped;

    public NurEventInventory(int tagsAdded, boolean stopped) {
        this.tagsAdded = tagsAdded;
        this.stopped = stopped;
    }
}
