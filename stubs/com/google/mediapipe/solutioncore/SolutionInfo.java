// Stand-in for the MediaPipe framework (not served here; no native graph runs): what a solution's graph needs to start.
package com.google.mediapipe.solutioncore;

import java.util.List;

import javax.microedition.khronos.egl.EGLContext;

public class SolutionInfo {
    public String binaryGraphPath;
    public String imageInputStreamName;
    public List<String> outputStreamNames;
    public boolean staticImageMode;
    public EGLContext eglContext;

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final SolutionInfo info = new SolutionInfo();

        public Builder setBinaryGraphPath(String path) {
            info.binaryGraphPath = path;
            return this;
        }

        public Builder setImageInputStreamName(String name) {
            info.imageInputStreamName = name;
            return this;
        }

        public Builder setOutputStreamNames(List<String> names) {
            info.outputStreamNames = names;
            return this;
        }

        public Builder setStaticImageMode(boolean staticImageMode) {
            info.staticImageMode = staticImageMode;
            return this;
        }

        public Builder setEglContext(EGLContext context) {
            info.eglContext = context;
            return this;
        }

        /**
         * build returns the builder's own instance with no checks, so later setter calls still
         * change it; the library's AutoValue builder gives an immutable value.
         */
        public SolutionInfo build() {
            return info;
        }
    }
}
