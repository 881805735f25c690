/*
 * Holds one mutable enabled flag that callers read and set directly.
 */
package com.norvevia.presentation.font;

public class ToggleState {
    public boolean enabled;

    public ToggleState(boolean enabled) {
        this.enabled = enabled;
    }
}
