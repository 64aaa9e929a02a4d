// Stand-in for the MediaPipe framework (not served here; no native graph runs): a detection with its relative bounding box.
package com.google.mediapipe.formats.proto;

import com.google.mediapipe.solutioncore.ImageSolutionBase;

public final class DetectionProto {
    private DetectionProto() {
    }

    public static class RelativeBoundingBox {
        private final float xmin;
        private final float ymin;
        private final float width;
        private final float height;

        public RelativeBoundingBox(float xmin, float ymin, float width, float height) {
            this.xmin = xmin;
            this.ymin = ymin;
            this.width = width;
            this.height = height;
        }

        public float getXmin() {
            return xmin;
        }

        public float getYmin() {
            return ymin;
        }

        public float getWidth() {
            return width;
        }

        public float getHeight() {
            return height;
        }
    }

    public static class LocationData {
        private final RelativeBoundingBox box;

        public LocationData(RelativeBoundingBox box) {
            this.box = box;
        }

        public RelativeBoundingBox getRelativeBoundingBox() {
            return box;
        }
    }

    public static class Detection {
        private final LocationData locationData;

        public Detection(LocationData locationData) {
            this.locationData = locationData;
        }

        public LocationData getLocationData() {
            return locationData;
        }

        /**
         * Protobuf's generated parser() decodes serialized bytes; this one only casts the given
         * object to Detection, so any other value throws ClassCastException.
         */
        public static ImageSolutionBase.ProtoParser<Detection> parser() {
            return value -> (Detection) value;
        }
    }
}
