package com.galreria.juicygems.common;

import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

/** Tweens a Label's font scale from its current value to a target. */
public class FontScaleTo extends TemporalAction {

    private float start, end;

    public void setFontScaleTo(float scale) {
        end = scale;
    }

    @Override
    protected void begin() {
        start = ((Label) target).getFontScaleX();
    }

    @Override
    protected void update(float percent) {
        float scale = start + (end - start) * percent;
        // A font scale of exactly 0 breaks the label's layout, so the last step stops just above.
        ((Label) target).setFontScale(Math.max(scale, 0.001f));
    }
}
