/*
 * NurApi listener with empty bodies for the connect, disconnect and inventory-stream events, so a
 * subclass overrides only what it needs.
 */
package abs.sitag.reading.nordic;

import com.nordicid.nurapi.NurApiListener;
import com.nordicid.nurapi.NurEventInventory;

/**
 * NurApi listener whose every event does nothing; subclasses override the events they need.
 */
public class NurApiAdapter implements NurApiListener {

    @Override
    public void connectedEvent() {
    }

    @Override
    public void disconnectedEvent() {
    }

    @Override
    public void inventoryStreamEvent(NurEventInventory event) {
    }
}
