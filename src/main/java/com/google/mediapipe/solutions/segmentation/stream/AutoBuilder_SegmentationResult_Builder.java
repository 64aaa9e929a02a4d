/*
 * Collects the parts of a SegmentationResult through chained setters, then build() checks that the
 * detections, image packet and timestamp were all set before passing them to the
 * SegmentationResult constructor. The segmentation mask is optional and may stay null.
 */
package com.google.mediapipe.solutions.segmentation.stream;

import com.google.common.collect.ImmutableList;
import com.google.mediapipe.formats.proto.DetectionProto;
import com.google.mediapipe.framework.Packet;
import com.google.mediapipe.framework.TextureFrame;

import java.util.List;

class AutoBuilder_SegmentationResult_Builder extends SegmentationResult.Builder {
  private ImmutableList<DetectionProto.Detection> multiFaceDetections;

  private TextureFrame segmentationMask;

  private Packet imagePacket;

  /**
   * Boxed so that null means "never set"; a timestamp of zero or Long.MIN_VALUE still counts as
   * set.
   */
  private Long timestamp;

  @Override
  SegmentationResult build() {
    String missing = "";
    if (multiFaceDetections == null) {
      missing += " multiFaceDetections";
    }
    if (imagePacket == null) {
      missing += " imagePacket";
    }
    if (timestamp == null) {
      missing += " timestamp";
    }
    // Each unset property adds its name, so with only detections set the message reads "Missing
    // required properties: imagePacket timestamp".
    if (!missing.isEmpty()) {
      throw new IllegalStateException("Missing required properties:" + missing);
    }
    SegmentationResult autoValueClass = new SegmentationResult(multiFaceDetections, segmentationMask, imagePacket, timestamp);
    return autoValueClass;
  }

  @Override
  SegmentationResult.Builder setImagePacket(Packet imagePacket) {
    if (imagePacket == null) {
      throw new NullPointerException("Null imagePacket");
    }
    this.imagePacket = imagePacket;
    return this;
  }

  @Override
  SegmentationResult.Builder setMultiFaceDetections(List<DetectionProto.Detection> multiFaceDetections) {
    // Copying means later changes to the caller's list do not reach the result; Guava's copyOf
    // throws on a null list or null element.
    this.multiFaceDetections = ImmutableList.copyOf(multiFaceDetections);
    return this;
  }

  @Override
  SegmentationResult.Builder setSegmentationMask(TextureFrame segmentationMask) {
    this.segmentationMask = segmentationMask;
    return this;
  }

  @Override
  SegmentationResult.Builder setTimestamp(long timestamp) {
    this.timestamp = timestamp;
    return this;
  }
}
