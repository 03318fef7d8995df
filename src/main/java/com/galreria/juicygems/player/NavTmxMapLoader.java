package com.galreria.juicygems.player;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;

/** The asset loader of the board maps: TMX files as the map format describes them. */
public class NavTmxMapLoader extends TmxMapLoader {

    public NavTmxMapLoader(FileHandleResolver resolver) {
        super(resolver);
    }
}
