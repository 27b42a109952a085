/*
 * Stand-in for the Nordic ID NurApi SDK (not served): runs the listener's events on the UI thread.
 */
package com.nordicid.nurapi;

public interface NurApiUiThreadRunner {

    void runOnUiThread(Runnable runnable);
}
