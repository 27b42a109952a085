/*
 * Stand-in for the Nordic ID NurApi SDK (not served), with only the members the app calls. The
 * reader it talks to is StandInUsbReader: once connected, tags read while the inventory stream
 * runs go into the tag storage and raise an inventory event; events reach the listener through the
 * UI-thread runner.
 */
package com.nordicid.nurapi;

public class NurApi {

    private final NurTagStorage storage = new NurTagStorage();
    private NurApiListener listener;
    private NurApiUiThreadRunner uiThreadRunner = Runnable::run;
    private volatile boolean connected;
    private volatile boolean inventoryStreamRunning;

    public void setUiThreadRunner(NurApiUiThreadRunner uiThreadRunner) {
        this.uiThreadRunner = uiThreadRunner;
    }

    public void setListener(NurApiListener listener) {
        this.listener = listener;
    }

    public NurTagStorage getStorage() {
        return storage;
    }

    public void startInventoryStream() throws Exception {
        if (!connected) {
            throw new Exception("Transport not connected");
        }
        inventoryStreamRunning = true;
    }

    public void stopInventoryStream() {
        inventoryStreamRunning = false;
    }

    public boolean isInventoryStreamRunning() {
        return inventoryStreamRunning;
    }

    public boolean isConnected() {
        return connected;
    }

    public void stopAllContinuousCommands() {
        inventoryStreamRunning = false;
    }

    public void dispose() {
        setConnected(false);
        listener = null;
    }

    // --- reached by the USB connection and the stand-in reader ---

    void setConnected(boolean connected) {
        if (this.connected == connected) {
            return;
        }
        this.connected = connected;
        if (!connected) {
            inventoryStreamRunning = false;
        }
        notifyListener(() -> {
            if (connected) {
                listener.connectedEvent();
            } else {
                listener.disconnectedEvent();
            }
        });
    }

    void tagsRead(String... epcs) {
        if (!inventoryStreamRunning) {
            return;
        }
        synchronized (storage) {
            for (String epc : epcs) {
                storage.add(new NurTag(epc));
            }
        }
        NurEventInventory event = new NurEventInventory(epcs.length, false);
        notifyListener(() -> listener.inventoryStreamEvent(event));
    }

    void inventoryStreamStopped() {
        if (!inventoryStreamRunning) {
            return;
        }
        inventoryStreamRunning = false;
        NurEventInventory event = new NurEventInventory(0, true);
        notifyListener(() -> listener.inventoryStreamEvent(event));
    }

    private void notifyListener(Runnable event) {
        if (listener != null) {
            uiThreadRunner.runOnUiThread(() -> {
                if (listener != null) {
                    event.run();
                }
            });
        }
    }
}
