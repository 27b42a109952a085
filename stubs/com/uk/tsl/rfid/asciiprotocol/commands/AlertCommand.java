/*
 * Stand-in for the TSL ASCII-protocol SDK (not served): the reader's alert (".al") command.
 */
package com.uk.tsl.rfid.asciiprotocol.commands;

import com.uk.tsl.rfid.asciiprotocol.enumerations.AlertDuration;
import com.uk.tsl.rfid.asciiprotocol.enumerations.BuzzerTone;
import com.uk.tsl.rfid.asciiprotocol.enumerations.TriState;

public class AlertCommand extends AsciiCommand {

    private AlertDuration duration;
    private TriState enableVibrator;
    private TriState enableBuzzer;
    private BuzzerTone tone;

    public void setDuration(AlertDuration duration) {
        this.duration = duration;
    }

    public void setEnableVibrator(TriState enableVibrator) {
        this.enableVibrator = enableVibrator;
    }

    public void setEnableBuzzer(TriState enableBuzzer) {
        this.enableBuzzer = enableBuzzer;
    }

    public void setTone(BuzzerTone tone) {
        this.tone = tone;
    }

    @Override
    public String getCommandLine() {
        StringBuilder line = new StringBuilder(".al");
        if (enableBuzzer != null) line.append(" -b").append(enableBuzzer.getArgument());
        if (enableVibrator != null) line.append(" -v").append(enableVibrator.getArgument());
        if (duration != null) line.append(" -d").append(duration.getArgument());
        if (tone != null) line.append(" -t").append(tone.getArgument());
        return line.toString();
    }
}
