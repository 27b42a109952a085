/*
 * Stand-in for the Nordic ID NurApi SDK (not served): connects the api to the USB reader when the
 * screen resumes, if one is attached (StandInUsbReader), and lets it go when the screen is
 * destroyed.
 */
package com.nordicid.nurapi;

import android.content.Context;

public class NurApiUsbAutoConnect {

    private final NurApi api;

    public NurApiUsbAutoConnect(Context context, NurApi api) {
        this.api = api;
    }

    public void onResume() {
        StandInUsbReader.connect(api);
    }

    public void onDestroy() {
        StandInUsbReader.disconnect(api);
    }
}
