/*
 * Renderer stand-in (see GLStandIn): replaces the platform class, whose getEGL() needs the native
 * EGL library. Robolectric does not instrument javax.*, so a shadow can't do this.
 */
package javax.microedition.khronos.egl;

import com.galreria.juicygems.stubs.render.GLStandIn;

public abstract class EGLContext {
    public static EGL getEGL() {
        return GLStandIn.EGL;
    }

    public abstract javax.microedition.khronos.opengles.GL getGL();
}
