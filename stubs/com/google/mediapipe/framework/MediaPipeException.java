// Stand-in for the MediaPipe framework (not served here; no native graph runs): the framework's error.
package com.google.mediapipe.framework;

public class MediaPipeException extends RuntimeException {
    public MediaPipeException(int statusCode, String message) {
        super(message);
    }
}
