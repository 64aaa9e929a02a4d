// Stand-in for the MediaPipe framework (not served here; no native graph runs): receives solution results.
package com.google.mediapipe.solutioncore;

public interface ResultListener<T> {
    void run(T result);
}
