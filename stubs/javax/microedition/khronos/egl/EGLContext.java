// Stand-in for the platform's EGL context type (no EGL on this host: the platform class loads the
// native EGL library as soon as it is first used): the handle a GL thread hands to its listeners.
package javax.microedition.khronos.egl;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {
    public abstract GL getGL();
}
