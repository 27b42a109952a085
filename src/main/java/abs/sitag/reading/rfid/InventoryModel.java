/*
 * Call order: setCommander registers this model for the reader's lines, then setHandler and
 * setEnabled(true) let lines become messages. Configuration is changed on the object from
 * getCommand and only takes effect when updateConfiguration sends it. Received lines arrive
 * through processReceivedLine and are posted to the handler as strings.
 */
package abs.sitag.reading.rfid;

import android.os.Handler;

import com.uk.tsl.rfid.asciiprotocol.AsciiCommander;
import com.uk.tsl.rfid.asciiprotocol.commands.InventoryCommand;
import com.uk.tsl.rfid.asciiprotocol.responders.IAsciiCommandResponder;

/**
 * Reads tags and barcodes through a TSL reader. The inventory command holds the reader's
 * configuration (antenna output power); updateConfiguration sends it. While enabled, every
 * transponder ("EP:") or barcode ("BC:") line that the reader sends becomes a message to the
 * handler: what MESSAGE_NOTIFICATION, text "EPC: code" or "BC: code".
 */
public class InventoryModel implements IAsciiCommandResponder {

    public static final int MESSAGE_NOTIFICATION = 2;

    private static final String TRANSPONDER_HEADER = "EP:";
    private static final String BARCODE_HEADER = "BC:";

    /**
     * One command object is kept for the model's whole life, so changes made through getCommand
     * persist until the next send.
     */
    private final InventoryCommand command = new InventoryCommand();
    private AsciiCommander commander;
    private Handler handler;
    private boolean enabled;

    public void setCommander(AsciiCommander commander) {
        this.commander = commander;
        commander.addResponder(this);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public InventoryCommand getCommand() {
        return command;
    }

    public void updateConfiguration() {
        // With no commander, or a disconnected one, nothing is sent and nothing reports it.
        if (commander != null && commander.isConnected()) {
            commander.executeCommand(command);
        }
    }

    @Override
    public boolean processReceivedLine(String fullLine, boolean moreLinesAvailable) {
        // Returning false means this responder did not take the line, so nothing is posted while
        // disabled or without a handler.
        if (!enabled || handler == null) {
            return false;
        }
        if (fullLine.startsWith(TRANSPONDER_HEADER)) {
            // Example: the line "EP: 3000ABCD " becomes "EPC: 3000ABCD", with the header cut and
            // the spaces trimmed.
            notifyRead("EPC: " + fullLine.substring(TRANSPONDER_HEADER.length()).trim());
            return true;
        }
        if (fullLine.startsWith(BARCODE_HEADER)) {
            notifyRead("BC: " + fullLine.substring(BARCODE_HEADER.length()).trim());
            return true;
        }
        // Lines with any other header are not consumed.
        return false;
    }

    private void notifyRead(String text) {
        // The text travels as the message's obj, with what set to MESSAGE_NOTIFICATION.
        handler.sendMessage(handler.obtainMessage(MESSAGE_NOTIFICATION, text));
    }
}
