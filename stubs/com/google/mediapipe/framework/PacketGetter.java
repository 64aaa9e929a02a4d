// Stand-in for the MediaPipe framework (not served here; no native graph runs): reads values out of packets.
package com.google.mediapipe.framework;

import java.util.ArrayList;
import java.util.List;

public final class PacketGetter {
    private PacketGetter() {
    }

    public static TextureFrame getTextureFrame(Packet packet) {
        return (TextureFrame) packet.getValue();
    }

    public static List<Object> getProtoVector(Packet packet) {
        Object value = packet.getValue();
        return value instanceof List ? new ArrayList<>((List<?>) value) : new ArrayList<>();
    }
}
