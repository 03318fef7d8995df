/*
 * Renderer stand-in: there is no GPU or EGL here, so the GL10 and EGL10 objects that libGDX's
 * Android backend asks for answer "fine" to every call (one config, GL ES 2.0 strings) and draw
 * nothing. The game's code and libGDX's backend run for real on top of it.
 */
package com.galreria.juicygems.stubs.render;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class GLStandIn {
    public static final String VERSION = "OpenGL ES 2.0 stand-in";
    public static final EGLConfig CONFIG = new EGLConfig() { };

    /** GL10: glGetString answers GL ES 2.0 strings, everything else does nothing. */
    public static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[]{GL10.class}, (proxy, method, args) ->
                    method.getName().equals("glGetString") ? VERSION : defaultValue(method.getReturnType()));

    /** EGL10 that reports one config with 8-bit channels and succeeds at every call. */
    public static final EGL10 EGL = (EGL10) Proxy.newProxyInstance(EGL10.class.getClassLoader(),
            new Class<?>[]{EGL10.class}, (proxy, method, args) -> {
                switch (method.getName()) {
                    case "eglChooseConfig":
                        if (args[2] != null) ((EGLConfig[]) args[2])[0] = CONFIG;
                        ((int[]) args[4])[0] = 1;
                        return true;
                    case "eglGetConfigAttrib":
                        ((int[]) args[3])[0] = 8;
                        return true;
                    case "eglGetCurrentContext":
                        return EGL10.EGL_NO_CONTEXT;
                    case "eglGetDisplay":
                        return EGL10.EGL_NO_DISPLAY;
                    default:
                        return defaultValue(method.getReturnType());
                }
            });

    private GLStandIn() {
    }

    private static Object defaultValue(Class<?> type) {
        if (type == boolean.class) return true;
        if (type == int.class) return 0;
        if (type == long.class) return 0L;
        if (type == float.class) return 0f;
        return null;
    }
}
