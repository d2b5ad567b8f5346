/*
 * Builds one POST per event on the calling thread, then sends it on a background thread so that
 * the network call does not block the caller.
 */
package com.qq.gdt.track;

import com.qq.e.track.util.Logger;
import com.qq.gdt.track.request.PostRequest;

/**
 * Sends each event, with the device info and channel TrackerManager holds, to the tracking
 * server, off the calling thread.
 */
public class EventReporter {

    /** The tracking server's address. */
    static final String REPORT_URL = "http://track.gdt.example/conv/app";

    public static void report(TrackEvent event) {
        // Channel and device info are read from TrackerManager at the moment report is called, not
        // later when the thread runs.
        final PostRequest request = new PostRequest().setUrl(REPORT_URL)
                .addBodyParam("event", event.name)
                .addBodyParam("value", String.valueOf(event.value))
                .addBodyParam("time", event.time)
                .addBodyParam("channel", TrackerManager.getInstance().getChannel())
                .addBodyParam("device", TrackerManager.getInstance().getDeviceInfo())
                .addBodyParam("sdkver", SdkVersion.getVersionName());
        // Each report starts its own thread named GDTTracker; no pool or queue is shared between
        // reports.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger.debug("report: " + request.build().execute());
                } catch (Exception e) {
                    // Any failure, including an IOException from execute, is only logged: the
                    // caller is not told and the event is not sent again.
                    Logger.error("report failed: " + e.getMessage());
                }
            }
        }, "GDTTracker").start();
    }
}
