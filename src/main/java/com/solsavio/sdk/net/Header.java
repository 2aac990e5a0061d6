/*
 * Collects a response's status line and its header fields. Entries keep their insertion order and
 * any duplicates, and iteration walks them in that order.
 */
package com.solsavio.sdk.net;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * HTTP header: the status line plus the key/value entries in the order they were added.
 */
public class Header implements Iterable<HeaderEntry> {

    private String topLine;
    private final List<HeaderEntry> entries = new ArrayList<HeaderEntry>();

    /**
     * Stores the status line (header field 0).
     */
    public void setTopLine(String topLine) {
        this.topLine = topLine;
    }

    /**
     * Appends an entry; a repeated name is kept once per call.
     */
    public void add(String key, String value) {
        entries.add(new HeaderEntry(key, value));
    }

    public boolean isEmpty() {
        // Looks only at the entries, so a header that holds just a status line still reports
        // empty.
        return entries.isEmpty();
    }

    @Override
    public Iterator<HeaderEntry> iterator() {
        return entries.iterator();
    }
}
