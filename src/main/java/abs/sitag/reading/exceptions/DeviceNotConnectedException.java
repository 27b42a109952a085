/*
 * A checked exception that always carries the same fixed message, so callers must declare or catch
 * it.
 */
package abs.sitag.reading.exceptions;

public class DeviceNotConnectedException extends Exception {
    public DeviceNotConnectedException() {
        super("Was not able to connect to the device!");
    }
}
