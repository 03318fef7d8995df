/*
 * Uses PuzzleXMLGenerator against libGDX local files backed by the Robolectric application. A map
 * file is written, then kept on a second write unless overwrite is true. Its direction property is
 * read back as a float, and the tileset is copied from assets into local storage.
 */
package com.galreria.juicygems.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.DefaultAndroidFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Local files of a puzzle map: TMX written once unless overwritten, tileset copied, facing read. */
@RunWith(RobolectricTestRunner.class)
public class PuzzleXMLGeneratorTest {

    /**
     * Builds a minimal map whose only varying part is the direction property, so the file's text
     * shows which write was kept.
     */
    private static String tmx(int direction) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<map version=\"1.2\" orientation=\"orthogonal\">"
                + "<properties><property name=\"startRow\" type=\"int\" value=\"0\"/>"
                + "<property name=\"direction\" type=\"float\" value=\"" + direction + "\"/></properties></map>";
    }

    @Test
    public void writesMapOnceAndReadsDirection() {
        Application app = RuntimeEnvironment.getApplication();
        // Gdx.files is set by hand because no libGDX application runs in this test; local() then
        // resolves inside the application's own storage.
        Gdx.files = new DefaultAndroidFiles(app.getAssets(), app, false);
        PuzzleXMLGenerator generator = new PuzzleXMLGenerator();

        generator.fileGenerator("map9.tmx", tmx(90), false);
        generator.fileGenerator("map9.tmx", tmx(180), false);
        assertEquals(tmx(90), Gdx.files.local("map9.tmx").readString());
        generator.fileGenerator("map9.tmx", tmx(180), true);
        assertEquals(tmx(180), Gdx.files.local("map9.tmx").readString());

        assertEquals(270f, generator.getBoatOrientation(tmx(270)), 0f);

        // The local copy is deleted first, so a non-empty file afterwards can only come from
        // copyFromAssets().
        Gdx.files.local("tiles.png").delete();
        generator.copyFromAssets();
        assertTrue(Gdx.files.local("tiles.png").length() > 0);
        assertEquals(Gdx.files.internal("maps/tiles.png").length(), Gdx.files.local("tiles.png").length());
    }
}
