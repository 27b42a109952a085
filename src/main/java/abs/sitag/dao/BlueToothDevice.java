/*
 * Immutable name and address pair for one Bluetooth device.
 */
package abs.sitag.dao;

/**
 * A Bluetooth device as listed in the settings' device spinner, which shows it by name.
 */
public class BlueToothDevice {
    private final String name;
    private final String address;

    public BlueToothDevice(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    /**
     * ArrayAdapter shows each item through toString, so the spinner shows only the name, never the
     * address.
     */
    @Override
    public String toString() {
        return name;
    }
}
