// Stand-in for the MediaPipe framework (not served here; no native graph runs): a GL texture frame sent to or received from a graph.
package com.google.mediapipe.framework;

public interface TextureFrame {
    int getTextureName();

    int getWidth();

    int getHeight();

    long getTimestamp();

    void release();

    void release(GlSyncToken syncToken);
}
