/*
 * Renderer stand-in (see GLStandIn): a GLSurfaceView with no GL thread. Once the view is laid
 * out, frames run on the main looper: onSurfaceCreated and onSurfaceChanged once, then
 * onDrawFrame every 16 ms, until the view leaves its window.
 */
package com.galreria.juicygems.stubs.render;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowGLSurfaceView;

@Implements(GLSurfaceView.class)
public class ShadowGdxSurfaceView extends ShadowGLSurfaceView {
    private static final long FRAME_MS = 16;

    @RealObject
    private GLSurfaceView view;
    private GLSurfaceView.Renderer renderer;
    private boolean created;
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
        handler.post(this::frame);
    }

    private void frame() {
        if (created && !view.isAttachedToWindow()) {
            return;
        }
        if (view.getWidth() > 0) {
            if (!created) {
                created = true;
                renderer.onSurfaceCreated(GLStandIn.GL, GLStandIn.CONFIG);
                renderer.onSurfaceChanged(GLStandIn.GL, view.getWidth(), view.getHeight());
            }
            renderer.onDrawFrame(GLStandIn.GL);
        }
        handler.postDelayed(this::frame, FRAME_MS);
    }

    @Implementation
    protected void queueEvent(Runnable r) {
        // Runs the event at once on the calling thread, unlike Android, which queues it for the GL
        // thread.
        r.run();
    }

    @Implementation
    protected void requestRender() {
    }

    /**
     * The mode is ignored and frames keep running every 16 ms, unlike Android's
     * RENDERMODE_WHEN_DIRTY.
     */
    @Implementation
    protected void setRenderMode(int renderMode) {
    }

    @Implementation
    protected void surfaceCreated(SurfaceHolder holder) {
    }

    @Implementation
    protected void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
    }

    @Implementation
    protected void surfaceDestroyed(SurfaceHolder holder) {
    }
}
