/*
 * Keeps per-key request counters, created on first use, for sends, successes, errors and bytes in
 * each direction.
 */
package com.cyridor.web;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HttpStats
{

    public static class StatsEntry
    {
        public int sendCount;
        public int successCount;
        public int errorCount;
        public long totalBytesIn;
        public long totalBytesOut;
    }
    /**
     * Keys are whatever callers pass; JsonApiClient uses the API method name.
     */
    public Map<String, StatsEntry> entries = new ConcurrentHashMap<String, StatsEntry> ();



    public StatsEntry getEntry( String key)
    {
        StatsEntry entry = this.entries.get( key);
        // A missing key gets a fresh zeroed entry, so the record methods never see null.
        if( entry== null)
        {
            entry = new StatsEntry();
            this.entries.put( key, entry);

        }
        return entry;
    }

    public void recordSuccess( String key, long bytes)
    {
        StatsEntry entry=this.getEntry(key);
        entry.totalBytesIn+=bytes;
        ++entry.successCount;
    }

    public void recordSend( String key, long bytes)
    {
        StatsEntry entry = getEntry(key);
        entry.totalBytesOut += bytes;
        ++entry.sendCount;
    }
    public void recordError( String key, long bytes)
    {
        StatsEntry entry = getEntry(key);
        // Error replies add their bytes to the incoming total too.
        entry.totalBytesIn += bytes;
        ++entry.errorCount;
    }


}
