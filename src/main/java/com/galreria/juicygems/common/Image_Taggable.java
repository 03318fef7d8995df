package com.galreria.juicygems.common;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/** An Image that carries a tag, e.g. the option or slot it stands for. */
public class Image_Taggable extends Image {

    private Object tag;

    public Image_Taggable(Texture texture) {
        super(texture);
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
