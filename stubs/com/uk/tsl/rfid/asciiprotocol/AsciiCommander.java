/*
 * Stand-in for the TSL ASCII-protocol SDK's AsciiCommander, which is not served, together with the
 * TSL UHF reader it talks to (a device). Only the members the app calls are here. The reader side:
 * connect() reaches the chosen device at once, every command sent is kept as its command line
 * (getSentCommandLines), and a caller plays the reader with readTag / readBarcode, which hand the
 * line the reader would send ("EP: ..." or "BC: ...") to the responders, in the order added.
 */
package com.uk.tsl.rfid.asciiprotocol;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.uk.tsl.rfid.asciiprotocol.commands.AsciiCommand;
import com.uk.tsl.rfid.asciiprotocol.responders.IAsciiCommandResponder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AsciiCommander {

    public enum ConnectionState { DISCONNECTED, CONNECTING, CONNECTED }

    private final List<IAsciiCommandResponder> responders = new CopyOnWriteArrayList<>();
    private final List<String> sentCommandLines = new CopyOnWriteArrayList<>();
    private volatile ConnectionState connectionState = ConnectionState.DISCONNECTED;
    private BluetoothDevice device;

    public AsciiCommander(Context context) {
    }

    public void addResponder(IAsciiCommandResponder responder) {
        responders.add(responder);
    }

    /** Adds the responder that ends a command: the reader's "OK:" and "ER:" lines go no further. */
    public void addSynchronousResponder() {
        responders.add((line, moreLinesAvailable) -> line.startsWith("OK:") || line.startsWith("ER:"));
    }

    /** Connects to the device, or again to the last one when it is null. */
    public void connect(BluetoothDevice device) {
        if (device != null) {
            this.device = device;
        }
        connectionState = this.device != null ? ConnectionState.CONNECTED : ConnectionState.DISCONNECTED;
    }

    public void disconnect() {
        connectionState = ConnectionState.DISCONNECTED;
    }

    public boolean isConnected() {
        return connectionState == ConnectionState.CONNECTED;
    }

    public ConnectionState getConnectionState() {
        return connectionState;
    }

    public void executeCommand(AsciiCommand command) {
        if (!isConnected()) {
            throw new UnsupportedOperationException("The reader is not connected");
        }
        sentCommandLines.add(command.getCommandLine());
    }

    // --- the stand-in reader ---

    public BluetoothDevice getDevice() {
        return device;
    }

    public List<String> getSentCommandLines() {
        return sentCommandLines;
    }

    public void readTag(String epc) {
        receiveLine("EP: " + epc);
    }

    public void readBarcode(String barcode) {
        receiveLine("BC: " + barcode);
    }

    private void receiveLine(String line) {
        if (!isConnected()) {
            return;
        }
        for (IAsciiCommandResponder responder : responders) {
            if (responder.processReceivedLine(line, false)) {
                return;
            }
        }
    }
}
