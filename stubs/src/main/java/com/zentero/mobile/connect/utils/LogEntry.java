/*
 * Stand-in for the Peach payment SDK (com.zentero.mobile.connect), a payment service that can't
 * be reached here; see ConnectService.
 */
package com.zentero.mobile.connect.utils;

/** One entry of FileLogger's log. */
public class LogEntry {
    public final String title;
    public final String type;
    public final String timestamp;
    public final String details;

    public LogEntry(String title, String type, String timestamp, String details) {
        this.title = title;
        this.type = type;
        this.timestamp = timestamp;
        this.details = details;
    }
}
