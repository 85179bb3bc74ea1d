/*
 * Callback with a single no-argument method that signals a touch.
 */
package de.brarezo;

public interface SpielfeldTouchListener {
    public void touch();
}
