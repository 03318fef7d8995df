package com.galreria.juicygems.map;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.XmlReader;

/**
 * Puts a puzzle map from the server into local storage so that a TmxMapLoader can read it: the
 * map's TMX text as map&lt;ID&gt;.tmx and, next to it, the tileset picture tiles.png that every
 * puzzle map names. Also reads the tractor's starting direction from the map properties.
 */
public class PuzzleXMLGenerator {

    private static final String TILESET = "tiles.png";

    /** Copies assets maps/tiles.png to local storage unless it is already there. */
    public void copyFromAssets() {
        FileHandle local = Gdx.files.local(TILESET);
        if (!local.exists()) {
            Gdx.files.internal("maps/" + TILESET).copyTo(local);
        }
    }

    /** Writes xml to the local file name; with overwrite false an existing file is kept. */
    public void fileGenerator(String name, String xml, boolean overwrite) {
        FileHandle file = Gdx.files.local(name);
        if (overwrite || !file.exists()) {
            file.writeString(xml, false, "UTF-8");
        }
    }

    /** The map property "direction" (degrees, libGDX rotation), 0 when the map has none. */
    public float getBoatOrientation(String xml) {
        XmlReader.Element properties = new XmlReader().parse(xml).getChildByName("properties");
        if (properties != null) {
            for (XmlReader.Element property : properties.getChildrenByName("property")) {
                if ("direction".equals(property.getAttribute("name", null))) {
                    return Float.parseFloat(property.getAttribute("value"));
                }
            }
        }
        return 0f;
    }
}
