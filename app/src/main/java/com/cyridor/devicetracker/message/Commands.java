/*
 * Defines one command-name string constant, REFRESH_JOB_QUEUE.
 */
package com.cyridor.devicetracker.message;

public class Commands {

    public static final String REFRESH_JOB_QUEUE = "refreshjobqueue";

}
