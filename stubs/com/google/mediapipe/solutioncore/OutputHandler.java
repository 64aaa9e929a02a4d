// Stand-in for the MediaPipe framework (not served here; no native graph runs): turns a graph's output packets into a result and hands it on.
package com.google.mediapipe.solutioncore;

import com.google.mediapipe.framework.Packet;

import java.util.List;

public class OutputHandler<T> {
    public interface OutputConverter<T> {
        T convert(List<Packet> packets);
    }

    private OutputConverter<T> converter;
    private ResultListener<T> resultListener;
    private ErrorListener errorListener;

    public void setOutputConverter(OutputConverter<T> converter) {
        this.converter = converter;
    }

    public void setResultListener(ResultListener<T> listener) {
        resultListener = listener;
    }

    public void setErrorListener(ErrorListener listener) {
        errorListener = listener;
    }

    public void run(List<Packet> packets) {
        try {
            T result = converter.convert(packets);
            if (resultListener != null) {
                resultListener.run(result);
            }
        } catch (RuntimeException e) {
            if (errorListener != null) {
                errorListener.onError("Error occurs when getting results.", e);
            }
        }
    }
}
