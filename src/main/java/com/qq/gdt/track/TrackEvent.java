package com.qq.gdt.track;

/**
 * One conversion event: its name, value and time in epoch seconds.
 */
public class TrackEvent {

    final String name;
    final int value;
    final String time;

    /**
     * Time is epoch seconds as text, sent to the server as given.
     */
    public TrackEvent(String name, int value, String time) {
        this.name = name;
        this.value = value;
        this.time = time;
    }
}
