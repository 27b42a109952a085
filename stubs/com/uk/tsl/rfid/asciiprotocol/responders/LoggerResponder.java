/*
 * Stand-in for the TSL ASCII-protocol SDK (not served): writes every line the reader sends to the
 * log and passes it on.
 */
package com.uk.tsl.rfid.asciiprotocol.responders;

import android.util.Log;

public class LoggerResponder implements IAsciiCommandResponder {

    @Override
    public boolean processReceivedLine(String fullLine, boolean moreLinesAvailable) {
        Log.d("LoggerResponder", fullLine);
        return false;
    }
}
