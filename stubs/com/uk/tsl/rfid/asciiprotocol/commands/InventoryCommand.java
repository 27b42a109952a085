/*
 * Stand-in for the TSL ASCII-protocol SDK (not served): the reader's inventory (".iv") command,
 * here only with the antenna output power in dBm.
 */
package com.uk.tsl.rfid.asciiprotocol.commands;

public class InventoryCommand extends AsciiCommand {

    private int outputPower = 30;

    public void setOutputPower(int outputPower) {
        this.outputPower = outputPower;
    }

    @Override
    public String getCommandLine() {
        return ".iv -o" + outputPower;
    }
}
