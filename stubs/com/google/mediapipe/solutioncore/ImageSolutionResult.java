// Stand-in for the MediaPipe framework (not served here; no native graph runs): the input image and timestamp every result carries.
package com.google.mediapipe.solutioncore;

import com.google.mediapipe.framework.Packet;
import com.google.mediapipe.framework.PacketGetter;
import com.google.mediapipe.framework.TextureFrame;

public class ImageSolutionResult {
    protected long timestamp;
    protected Packet imagePacket;

    public long timestamp() {
        return timestamp;
    }

    public TextureFrame acquireInputTextureFrame() {
        return PacketGetter.getTextureFrame(imagePacket);
    }
}
