/*
 * Append-only list of level and text entries, with one optional listener that is told after every
 * add and after every clear. The list's own monitor is the lock.
 */
package com.nx.assist.floatlog;

import java.util.ArrayList;

/**
 * Log lines in the order they came. Writers lock the list, so a reader that locks it too sees a
 * steady size.
 */
public class LogBuffer {

    public static class LogEntry {
        public final int level;
        public final CharSequence text;

        LogEntry(int level, CharSequence text) {
            this.level = level;
            this.text = text;
        }
    }

    public interface LogListener {
        void onLogAdded(LogEntry entry);

        void onCleared();
    }

    /**
     * Locked for each add and clear. getEntries returns this same live list, not a copy.
     */
    private final ArrayList<LogEntry> entries = new ArrayList<>();
    private LogListener listener = null;

    public void setListener(LogListener listener) {
        this.listener = listener;
    }

    public void add(int level, CharSequence text) {
        LogEntry entry = new LogEntry(level, text);
        synchronized (entries) {
            entries.add(entry);
        }
        // The listener runs outside the lock, on the writer's thread, and after the entry is
        // already in the list.
        if (listener != null) {
            listener.onLogAdded(entry);
        }
    }

    public void clear() {
        synchronized (entries) {
            entries.clear();
        }
        // The listener hears of a clear only after the list is empty.
        if (listener != null) {
            listener.onCleared();
        }
    }

    public ArrayList<LogEntry> getEntries() {
        return entries;
    }
}
