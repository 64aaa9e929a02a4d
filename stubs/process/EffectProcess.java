// Stand-in for the native GPU effect process (no GL or EGL here): it keeps the effect list and
// the algorithms built from it, and passes each frame through to the output unchanged. It has no
// EGL context, so EGL context listeners are kept but never called.
package process;

import com.fenvaro.media.matrix.proc.algorithms.Algorithm;

import java.util.ArrayList;
import java.util.List;

import config.ProcessConfig;
import kotlin.jvm.functions.Function1;
import texture.GlFrame;

public class EffectProcess {
    private final ProcessConfig config;
    private final Object renderContext = new Object();
    private final List<Function1> eglContextListeners = new ArrayList<>();
    private List<Effect> effects = new ArrayList<>();
    private List<Algorithm> algorithms = new ArrayList<>();

    public EffectProcess(ProcessConfig config) {
        this.config = config;
    }

    public Object renderContext() {
        return renderContext;
    }

    public void addEglContextListener(Function1 listener) {
        eglContextListeners.add(listener);
    }

    public synchronized void setEffects(List<Effect> effects) {
        this.effects = new ArrayList<>(effects);
        List<Algorithm> built = new ArrayList<>();
        for (Effect effect : effects) {
            Algorithm algorithm = effect.getAlgorithm();
            if (algorithm != null) {
                built.add(algorithm);
            }
        }
        algorithms = built;
    }

    public synchronized List<Effect> getEffects() {
        return new ArrayList<>(effects);
    }

    public synchronized List<Algorithm> getAlgorithms() {
        return new ArrayList<>(algorithms);
    }

    public void processFrame(GlFrame frame) {
        if (config.output != null) {
            config.output.onTextureOutput(frame);
        }
    }

    public void release() {
        eglContextListeners.clear();
    }
}
