/*
 * Stand-in for the TSL ASCII-protocol SDK (not served): a command parameter with its argument text.
 */
package com.uk.tsl.rfid.asciiprotocol.enumerations;

public enum TriState {
    YES("on"), NO("off");

    private final String argument;

    TriState(String argument) {
        this.argument = argument;
    }

    public String getArgument() {
        return argument;
    }
}
