/*
 * Draws a single texture region as a scene2d actor, with the actor's tint, origin, scale and
 * rotation applied at draw time.
 */
package com.galreria.juicygems.common;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/** An actor that draws one picture, sized to the picture until told otherwise. */
public class BaseActor extends Actor {

    protected TextureRegion region;

    public BaseActor(Texture texture) {
        this(new TextureRegion(texture));
    }

    public BaseActor(TextureRegion region) {
        this.region = region;
        setSize(region.getRegionWidth(), region.getRegionHeight());
    }

    /**
     * Size times scale, e.g. width 100 at scale 0.5 gives 50 on screen.
     */
    public float getScaledWidth() {
        return getWidth() * getScaleX();
    }

    public float getScaledHeight() {
        return getHeight() * getScaleY();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The parent's alpha multiplies the actor's own, so fading a group also fades this actor.
        batch.setColor(getColor().r, getColor().g, getColor().b, getColor().a * parentAlpha);
        batch.draw(region, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(),
                getScaleX(), getScaleY(), getRotation());
    }
}
