/*
 * Renderer stand-in (see GLStandIn): EGL10.EGL_NO_CONTEXT is built from this class outside
 * Robolectric's sandbox, where the platform one would load the native GL library.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
    long mEGLContext;

    public EGLContextImpl(long ctx) {
        mEGLContext = ctx;
    }

    @Override
    public GL getGL() {
        return null;
    }
}
