/*
 * Runs a segmentation graph, loaded from a binary GPU graph file, over input images and turns each
 * set of output packets into a SegmentationResult. The constructor installs the output converter
 * on the shared OutputHandler before initialize(), then turns the options into side packets and
 * passes them to start(). Result and error listeners are attached to that same handler. Output
 * packets arrive in OUTPUT_STREAMS order, and the three index constants below must match that
 * order.
 */
package com.google.mediapipe.solutions.segmentation.stream;

import android.content.Context;

import com.google.common.collect.ImmutableList;
import com.google.mediapipe.formats.proto.DetectionProto;
import com.google.mediapipe.framework.MediaPipeException;
import com.google.mediapipe.framework.Packet;
import com.google.mediapipe.framework.PacketGetter;
import com.google.mediapipe.solutioncore.ErrorListener;
import com.google.mediapipe.solutioncore.ImageSolutionBase;
import com.google.mediapipe.solutioncore.OutputHandler;
import com.google.mediapipe.solutioncore.ResultListener;
import com.google.mediapipe.solutioncore.SolutionInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Segmentation extends ImageSolutionBase {
  private static final String GPU_GRAPH_NAME = "selfie_segmentation_gpu_stream.binarypb";
  private static final String IMAGE_INPUT_STREAM = "image";
  private static final String MODEL_SELECTION = "model_selection";
  private static final String TRIM_MASK_INTENSITY = "trim_intensity";
  private static final String ALPHA_MASK = "alpha_mask";
  private static final String CLEAR_TRANSPARENT = "clear_transparent";
  private static final ImmutableList<String> OUTPUT_STREAMS =
      ImmutableList.of("detections", "segmentation_mask", "throttled_image");
  /**
   * Positions in OUTPUT_STREAMS: detections 0, mask 1, throttled image 2.
   */
  private static final int DETECTIONS_INDEX = 0;
  private static final int SEGMENTATION_INDEX = 1;
  private static final int INPUT_IMAGE_INDEX = 2;
  private final OutputHandler<SegmentationResult> outputHandler = new OutputHandler<>();

  /**
   * Uses whatever values SegmentationOptions.builder().build() produces; it throws if that builder
   * leaves a required setting unset.
   */
  public Segmentation(Context context) {
    this(context, SegmentationOptions.builder().build());
  }

  public void setErrorListener(ErrorListener listener) {
    outputHandler.setErrorListener(listener);
    this.errorListener = listener;
  }

  public void setResultListener(ResultListener<SegmentationResult> listener) {
    outputHandler.setResultListener(listener);
  }

  public Segmentation(Context context, SegmentationOptions options) {
    outputHandler.setOutputConverter(
        packets -> {
          SegmentationResult.Builder segmentationResultBuilder = SegmentationResult.builder();
          try {
            List<DetectionProto.Detection> protoVector =
                getProtoVector(
                    packets.get(DETECTIONS_INDEX), DetectionProto.Detection.parser());
            segmentationResultBuilder.setMultiFaceDetections(protoVector);
            // The mask packet is read only when at least one detection exists. With zero
            // detections the mask is explicitly null.
            if (protoVector.size() > 0) {
              segmentationResultBuilder.setSegmentationMask(PacketGetter.getTextureFrame(packets.get(SEGMENTATION_INDEX)));
            } else {
              segmentationResultBuilder.setSegmentationMask(null);
            }
          } catch (MediaPipeException e) {
            reportError("Error occurs when getting MediaPipe facemask geometries.", e);
          }
          return segmentationResultBuilder
              .setImagePacket(packets.get(INPUT_IMAGE_INDEX))
              .setTimestamp(staticImageMode ? Long.MIN_VALUE : packets.get(INPUT_IMAGE_INDEX).getTimestamp())
              .build();
        });

    SolutionInfo solutionInfo =
        SolutionInfo.builder()
            .setBinaryGraphPath(GPU_GRAPH_NAME)
            .setImageInputStreamName(IMAGE_INPUT_STREAM)
            .setOutputStreamNames(OUTPUT_STREAMS)
            .setStaticImageMode(options.staticImageMode())
            .setEglContext(options.eglContext())
            .build();

    initialize(context, solutionInfo, outputHandler);
    Map<String, Packet> inputSidePackets = new HashMap<>();
    // Landscape mode selects model 1, otherwise model 0, sent as the model_selection side packet.
    inputSidePackets.put(MODEL_SELECTION, packetCreator.createInt32(options.landscapeMode() ? 1 : 0));
    inputSidePackets.put(TRIM_MASK_INTENSITY, packetCreator.createFloat32(options.trimMaskEdgeIntensity()));
    inputSidePackets.put(ALPHA_MASK, packetCreator.createBool(options.alphaMask()));
    inputSidePackets.put(CLEAR_TRANSPARENT, packetCreator.createBool(options.clearTransparent()));
    // The side packets built from the options must be ready here, because start() receives them
    // all at once.
    start(inputSidePackets);
  }
}
