/*
 * Stand-in for the Nordic ID NurApi SDK (not served): the tags read, in reading order.
 */
package com.nordicid.nurapi;

import java.util.ArrayList;
import java.util.List;

public class NurTagStorage {

    private final List<NurTag> tags = new ArrayList<>();

    public synchronized int size() {
        return tags.size();
    }

    public synchronized NurTag get(int index) {
        return tags.get(index);
    }

    public synchronized void clear() {
        tags.clear();
    }

    synchronized void add(NurTag tag) {
        tags.add(tag);
    }
}
