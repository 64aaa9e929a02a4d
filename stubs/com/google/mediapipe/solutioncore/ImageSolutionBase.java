// Stand-in for the MediaPipe framework (not served here; no native graph runs): a solution taking image frames. Without the native graph nothing is detected: a frame sent
// to a started solution comes out on its image output streams (names ending in "image") and every other output stream
// carries an empty packet; a frame sent before start is released at once.
package com.google.mediapipe.solutioncore;

import android.content.Context;

import com.google.mediapipe.framework.MediaPipeException;
import com.google.mediapipe.framework.Packet;
import com.google.mediapipe.framework.PacketCreator;
import com.google.mediapipe.framework.PacketGetter;
import com.google.mediapipe.framework.TextureFrame;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ImageSolutionBase {
    public interface ProtoParser<T> {
        T parse(Object value);
    }

    protected ErrorListener errorListener;
    protected boolean staticImageMode;
    protected PacketCreator packetCreator;
    protected SolutionInfo solutionInfo;
    protected OutputHandler<?> outputHandler;
    protected Map<String, Packet> inputSidePackets;
    private boolean started;

    protected void initialize(Context context, SolutionInfo info, OutputHandler<?> handler) {
        solutionInfo = info;
        outputHandler = handler;
        staticImageMode = info.staticImageMode;
        packetCreator = new PacketCreator();
    }

    protected void start(Map<String, Packet> sidePackets) {
        inputSidePackets = sidePackets;
        started = true;
    }

    public boolean isStarted() {
        return started;
    }

    public void send(TextureFrame frame) {
        if (!started) {
            frame.release();
            return;
        }
        List<Packet> packets = new ArrayList<>();
        for (String stream : solutionInfo.outputStreamNames) {
            packets.add(new Packet(stream.endsWith("image") ? frame : null, frame.getTimestamp()));
        }
        outputHandler.run(packets);
    }

    public SolutionInfo getSolutionInfo() {
        return solutionInfo;
    }

    public Map<String, Packet> getInputSidePackets() {
        return inputSidePackets;
    }

    protected void reportError(String message, MediaPipeException e) {
        if (errorListener != null) {
            errorListener.onError(message, e);
        }
    }

    protected <T> List<T> getProtoVector(Packet packet, ProtoParser<T> parser) {
        List<T> result = new ArrayList<>();
        for (Object value : PacketGetter.getProtoVector(packet)) {
            result.add(parser.parse(value));
        }
        return result;
    }

    public void close() {
        started = false;
    }
}
