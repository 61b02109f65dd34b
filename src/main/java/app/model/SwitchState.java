/*
 * A mutable holder for a single on/off flag that is false until set.
 */
package app.model;

public class SwitchState {
    public boolean enabled;
}
