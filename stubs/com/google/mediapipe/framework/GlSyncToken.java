// Stand-in for the MediaPipe framework (not served here; no native graph runs): a GL sync point a consumer waits on.
package com.google.mediapipe.framework;

public interface GlSyncToken {
    void waitOnCpu();

    void release();
}
