// Stand-in for the MediaPipe framework (not served here; no native graph runs): a timestamped value passed between graph streams.
package com.google.mediapipe.framework;

public class Packet {
    private final Object value;
    private final long timestamp;

    public Packet(Object value, long timestamp) {
        this.value = value;
        this.timestamp = timestamp;
    }

    public Object getValue() {
        return value;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void release() {
    }
}
