/*
 * Stand-in for the TSL ASCII-protocol SDK (not served): takes the lines the reader sends; true
 * means the line was handled and goes to no later responder.
 */
package com.uk.tsl.rfid.asciiprotocol.responders;

public interface IAsciiCommandResponder {

    boolean processReceivedLine(String fullLine, boolean moreLinesAvailable);
}
