package com.dortavex.template;

/**
 * Set on the first tap, so screens draw touch buttons instead of soft-key labels.
 */
public final class DeviceState {

    /**
     * Static, so it outlives a run; Host.construct sets it back to false before each new MIDlet.
     */
    public static boolean touchScreen = false;
}
