// Stand-in for the native GPU effect process (no GL or EGL here): it keeps the effect list and
// the algorithms built from it, and passes each frame through to the output unchanged. Its EGL
// context is a plain stand-in object, handed to each EGL context listener as the GL thread would.
package process;

import com.fenvaro.media.matrix.proc.algorithms.Algorithm;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

import config.ProcessConfig;
import kotlin.jvm.functions.Function1;
import texture.GlFrame;

public class EffectProcess {
    private final ProcessConfig config;
    private final Object renderContext = new Object();
    private final EGLContext eglContext = new EGLContext() {
        @Override
        public GL getGL() {
            return null;
        }
    };
    private volatile GlFrame lastFrame;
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
        // The context exists from construction on, so a listener gets it as soon as it is added.
        listener.invoke(eglContext);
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
        lastFrame = frame;
        if (config.output != null) {
            config.output.onTextureOutput(frame);
        }
    }

    public GlFrame getLastFrame() {
        return lastFrame;
    }

    public void release() {
        eglContextListeners.clear();
    }
}
