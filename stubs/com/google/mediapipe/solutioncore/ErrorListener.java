// Stand-in for the MediaPipe framework (not served here; no native graph runs): receives solution errors.
package com.google.mediapipe.solutioncore;

public interface ErrorListener {
    void onError(String message, RuntimeException e);
}
