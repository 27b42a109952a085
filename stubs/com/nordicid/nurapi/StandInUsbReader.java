/*
 * Stand-in for a Nordic ID USB UHF reader (a device). A caller attaches it, then plays it: read
 * delivers tags to the connected api, stopInventoryStream ends the api's stream as the reader does
 * when a stream times out.
 */
package com.nordicid.nurapi;

public final class StandInUsbReader {

    private static boolean attached;
    private static NurApi connectedApi;

    private StandInUsbReader() {
    }

    public static synchronized void attach() {
        attached = true;
    }

    public static synchronized void detach() {
        attached = false;
        if (connectedApi != null) {
            disconnect(connectedApi);
        }
    }

    public static synchronized void read(String... epcs) {
        if (connectedApi != null) {
            connectedApi.tagsRead(epcs);
        }
    }

    public static synchronized void stopInventoryStream() {
        if (connectedApi != null) {
            connectedApi.inventoryStreamStopped();
        }
    }

    static synchronized void connect(NurApi api) {
        if (attached) {
            connectedApi = api;
            api.setConnected(true);
        }
    }

    static synchronized void disconnect(NurApi api) {
        if (connectedApi == api) {
            connectedApi = null;
        }
        api.setConnected(false);
    }
}
