// Stand-in for the MediaPipe framework (not served here; no native graph runs): makes packets from plain values.
package com.google.mediapipe.framework;

public class PacketCreator {
    public Packet createInt32(int value) {
        return new Packet(value, 0);
    }

    public Packet createFloat32(float value) {
        return new Packet(value, 0);
    }

    public Packet createBool(boolean value) {
        return new Packet(value, 0);
    }
}
