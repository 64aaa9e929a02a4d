/*
 * Result of one segmentation pass: the detection list and an optional mask texture, plus the image
 * packet and timestamp stored in fields inherited from ImageSolutionResult. Instances come from
 * builder(), whose build() requires the detections, image packet and timestamp but allows a null
 * mask.
 */
package com.google.mediapipe.solutions.segmentation.stream;

import com.google.auto.value.AutoBuilder;
import com.google.common.collect.ImmutableList;
import com.google.mediapipe.formats.proto.DetectionProto;
import com.google.mediapipe.framework.Packet;
import com.google.mediapipe.framework.TextureFrame;
import com.google.mediapipe.solutioncore.ImageSolutionResult;

import java.util.List;

public class SegmentationResult extends ImageSolutionResult {
  private final ImmutableList<DetectionProto.Detection> multiFaceDetections;
  private final TextureFrame segmentationMask;

  @AutoBuilder
  public abstract static class Builder {
    abstract Builder setMultiFaceDetections(List<DetectionProto.Detection> value);
    abstract Builder setSegmentationMask(TextureFrame value);
    abstract Builder setImagePacket(Packet value);
    abstract Builder setTimestamp(long value);
    abstract SegmentationResult build();
  }

  /**
   * Package-private; the builder's build() calls it. The timestamp and image packet go into the
   * inherited fields.
   */
  SegmentationResult(
      ImmutableList<DetectionProto.Detection> multiFaceDetections, TextureFrame segmentationMask, Packet imagePacket, long timestamp) {
    this.multiFaceDetections = multiFaceDetections;
    this.segmentationMask = segmentationMask;
    this.timestamp = timestamp;
    this.imagePacket = imagePacket;
  }

  public static Builder builder() {
    return new AutoBuilder_SegmentationResult_Builder();
  }

  public ImmutableList<DetectionProto.Detection> multiFaceDetections() {
    return multiFaceDetections;
  }

  /**
   * Null when there were no detections or the mask could not be read.
   */
  public TextureFrame segmentationMask() {
    return segmentationMask;
  }
}
