/*
 * Renderer stand-in (see GLStandIn): AndroidGraphics.destroy() waits for the GL thread to run one
 * last frame; with frames on the main looper that wait never ends, so the last frame runs here.
 */
package com.galreria.juicygems.stubs.render;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.lang.reflect.Field;

@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {
    @RealObject
    private AndroidGraphics graphics;

    @Implementation
    protected void destroy() throws ReflectiveOperationException {
        for (String name : new String[]{"running", "destroy"}) {
            Field field = AndroidGraphics.class.getDeclaredField(name);
            field.setAccessible(true);
            field.setBoolean(graphics, name.equals("destroy"));
        }
        graphics.onDrawFrame(GLStandIn.GL);
    }
}
