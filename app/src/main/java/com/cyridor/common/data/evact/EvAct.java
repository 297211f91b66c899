package com.cyridor.common.data.evact;

/**
 * One event and the action that runs for it while enabled.
 */
public class EvAct {
    public String event_name;
    public boolean enabled;
    /**
     * Stays null when the JSON has no action.
     */
    public EvActAction action;
}
