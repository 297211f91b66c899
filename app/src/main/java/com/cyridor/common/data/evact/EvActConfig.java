package com.cyridor.common.data.evact;

import java.util.ArrayList;

/**
 * The configured events and the action each one runs.
 */
public class EvActConfig {
    /**
     * Starts empty, so a config built without events iterates with no elements.
     */
    public ArrayList<EvAct> events = new ArrayList<>();
}
