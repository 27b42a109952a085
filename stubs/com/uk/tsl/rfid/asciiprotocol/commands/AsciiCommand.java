/*
 * Stand-in for the TSL ASCII-protocol SDK (not served): a command as the line sent to the reader.
 */
package com.uk.tsl.rfid.asciiprotocol.commands;

public abstract class AsciiCommand {

    public abstract String getCommandLine();
}
