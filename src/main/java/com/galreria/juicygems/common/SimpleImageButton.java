package com.galreria.juicygems.common;

import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.galreria.juicygems.config.GameConfig;

/**
 * The scan-code button: a picture centred near the bottom of the screen that reports touches to
 * its listener. The board screens place their map above it.
 */
public class SimpleImageButton extends Container<Image> {

    public SimpleImageButton(Image image, InputListener listener) {
        super(image);
        fill();
        float width = 400 * GameConfig.SCREEN_TO_WORLD_X;
        float height = width * image.getHeight() / image.getWidth();
        setSize(width, height);
        setPosition((GameConfig.WORLD_WIDTH - width) / 2, 40 * GameConfig.SCREEN_TO_WORLD_Y);
        addListener(listener);
    }
}
