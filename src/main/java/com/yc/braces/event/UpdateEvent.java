/*
 * Event object carrying one flag string, set at construction.
 */
package com.yc.braces.event;

public class UpdateEvent {
    public String flag;

    public UpdateEvent(String flag) {
        this.flag = flag;
    }
}
