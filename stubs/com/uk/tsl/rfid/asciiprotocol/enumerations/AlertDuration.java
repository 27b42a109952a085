/*
 * Stand-in for the TSL ASCII-protocol SDK (not served): a command parameter with its argument text.
 */
package com.uk.tsl.rfid.asciiprotocol.enumerations;

public enum AlertDuration {
    SHORT("s");

    private final String argument;

    AlertDuration(String argument) {
        this.argument = argument;
    }

    public String getArgument() {
        return argument;
    }
}
