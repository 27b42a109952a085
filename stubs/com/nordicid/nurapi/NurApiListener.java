/*
 * Stand-in for the Nordic ID NurApi SDK (not served): the events the app listens to.
 */
package com.nordicid.nurapi;

public interface NurApiListener {

    void connectedEvent();

    void disconnectedEvent();

    void inventoryStreamEvent(NurEventInventory event);
}
