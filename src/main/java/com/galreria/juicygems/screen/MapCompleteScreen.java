/*
 * Records a finished map and shows a congratulation page whose continue button leads either to the
 * pack-completion screen or back to the pack's map list. buildStage increments the maps_completed
 * counter in shared preferences, reads the current pack and map from the puzzle preferences, and
 * appends a pack_map key to a per-player comma-separated file when that key is not already there.
 * A pack counts as complete when this map is new and brings the pack's recorded maps up to its map
 * count, or, with the password flag on, when the counter equals that count; either way the end
 * time is stored. The continue handler repeats both tests.
 */
package com.galreria.juicygems.screen;

import static com.galreria.juicygems.config.GameConfig.SCREEN_TO_WORLD_X;
import static com.galreria.juicygems.config.GameConfig.WORLD_HEIGHT;
import static com.galreria.juicygems.config.GameConfig.WORLD_WIDTH;

import com.galreria.juicygems.common.BaseActor;
import com.galreria.juicygems.utils.ScreenManager;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MapCompleteScreen extends AbstractScreen {

    private Container<Table> tableContainer = new Container<>();
    /**
     * Built at construction, so game_font.fnt must already be in the shared manager when this
     * screen is created.
     */
    private Label.LabelStyle headingStyle = new Label.LabelStyle(assets.get("game_font.fnt", BitmapFont.class), new Color(1,1,1,1));
    private Label.LabelStyle paragraphStyle = new Label.LabelStyle(assets.get("game_font.fnt", BitmapFont.class), new Color(1,1,1,1));
    private Preferences puzzlePref, sharedPref;
    private static final String PUZZLE_PREFERENCES = "currentPuzzle";
    private static final String SHARED_PREFERENCES = "sharedPref";
    private float rowPadding = SCREEN_TO_WORLD_X*15;

    private Label noConnection = new Label("", paragraphStyle);
    /**
     * Set only when this visit adds the map to the completed file; the continue handler reads it
     * later.
     */
    boolean newlyComplete = false;

    public long pack_end_time;

    @Override
    public void buildStage() {
        new AssetManager().dispose();

        puzzlePref = Gdx.app.getPreferences(PUZZLE_PREFERENCES);
        sharedPref = Gdx.app.getPreferences(SHARED_PREFERENCES);
        boolean isPasswordActivated = sharedPref.getBoolean("passwordStatus");
        // The main menu resets this counter to 0, so after the increment it holds the maps
        // finished since the menu was last built.
        int maps_completed = sharedPref.getInteger("maps_completed");
        maps_completed += 1;
        sharedPref.putInteger("maps_completed", maps_completed);
        sharedPref.flush();
        int mapsCompleteInPack = sharedPref.getInteger("maps_completed");
        int currentPack = puzzlePref.getInteger("packID");
        // With no stored userID, the file name built below contains the text null.
        String playerID = sharedPref.getString("userID", null);
        String currentMap = puzzlePref.getString("mapID");
        int mapsCount = puzzlePref.getInteger("numMapsInPack_"+currentPack);

        FileHandle fileHandle;
        //Load the file
        fileHandle = Gdx.files.local("completed_maps" + playerID + ".csv");
        //Turn the file into an array
        String completed_string = fileHandle.readString();
        // split drops trailing empty strings, so the final comma adds no element; an empty file
        // gives a single empty string, which matches no key.
        String[] completed_array = completed_string.split(",");

        //Check if the current map has already been completed, and if not, add it to the list and save it.
        if (!Arrays.asList(completed_array).contains(currentPack + "_" + currentMap) ) {
            // Appends rather than rewrites, keeping earlier entries; the array read above is not
            // updated, so it still lacks this map.
            fileHandle.writeString(currentPack + "_" + currentMap + ",", true);
            newlyComplete = true;
        }

        //Initialise a list to store the completed maps
        List<String> completeMapsInPackArray = new ArrayList<String>();
        //Filter the list to show only completed maps in the selected pack.
        for (String s : completed_array) {
            // The underscore in the prefix keeps pack 1 from matching entries of pack 11.
            if (s.startsWith(currentPack + "_")) {
                completeMapsInPackArray.add(s);
            }
        }


        // The +1 counts the map just appended, which the filtered list lacks. Example: a 5-map
        // pack with 4 earlier entries and a new map gives 4 + 1 == 5, so the pack is finished now.
        // A replayed map leaves newlyComplete false and skips this branch.
        if (newlyComplete && completeMapsInPackArray.size()+1 == mapsCount ) {
            pack_end_time = System.currentTimeMillis();
            sharedPref.putLong("endTime", pack_end_time);
            System.out.println("End time in Pack: " +pack_end_time);
            sharedPref.flush();
        }
        else if(isPasswordActivated && mapsCompleteInPack == mapsCount) {
            pack_end_time = System.currentTimeMillis();
            sharedPref.putLong("endTime", pack_end_time);
            System.out.println("End time in Pack: " +pack_end_time);
            sharedPref.flush();
        }

        BaseActor backgroundImage = new BaseActor(assets.get("background_green.png",Texture.class));
        backgroundImage.setPosition(0, 0);
        backgroundImage.setWidth(getWidth());
        backgroundImage.setHeight(getHeight());
        backgroundImage.setScale(1);
        addActor(backgroundImage);

        float containerWidth = WORLD_WIDTH * 0.8f;
        float containerHeight = WORLD_HEIGHT * 0.85f;
        tableContainer.setSize(containerWidth, containerHeight);
        tableContainer.setPosition((WORLD_WIDTH-containerWidth)/2, (WORLD_HEIGHT-containerHeight)/2);
        // Rounds the container's layout positions to whole units.
        tableContainer.setRound(true);
        tableContainer.fillX();
        tableContainer.fillY();

        Table table = new Table();
        table.align(Align.center);
        table.row().colspan(2).expand().fillX().pad(rowPadding);


        Label heading = new Label("Congrats!", headingStyle);
        heading.setAlignment(Align.top);
        heading.setFontScale(SCREEN_TO_WORLD_X*0.8f);
        heading.setWrap(true);
        table.add(heading).colspan(2).fill().align(Align.top);
        table.row().colspan(2).expandX().fillX().pad(rowPadding);

        Label paragraph = new Label("You have completed this map", paragraphStyle);
        paragraph.setAlignment(Align.bottom);
        paragraph.setFontScale(SCREEN_TO_WORLD_X*0.55f);
        paragraph.setWrap(true);
        table.add(paragraph).colspan(2).fillX().align(Align.center);
        table.row().colspan(2).expand().fillX().pad(rowPadding);
        ImageButton continueButton = new ImageButton(new Image(assets.get("correct.png",Texture.class)).getDrawable());
        continueButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Same two conditions as the end-time block above, so the completion screen opens
                // in the cases where an end time was just stored.
                if(newlyComplete && completeMapsInPackArray.size()+1 == mapsCount) {
                    ScreenManager.getInstance().showScreen(Screens.PACKCOMPETITION, "pack_complete");
                } else if (isPasswordActivated && mapsCompleteInPack == mapsCount) {
                    ScreenManager.getInstance().showScreen(Screens.PACKCOMPETITION, "pack_complete");
                } else {
                    ScreenManager.getInstance().showScreen(Screens.MAP, currentPack);
                }
                return false;
            }
        });
        table.row().colspan(2).expand().fillX().pad(rowPadding);
        // The button is 0.9 times as wide as it is tall, both sizes scaled from 160 screen units.
        table.add(continueButton).colspan(1).size(SCREEN_TO_WORLD_X*160*0.9f, SCREEN_TO_WORLD_X*160).align(Align.center);

        table.setHeight(tableContainer.getHeight());
        tableContainer.setActor(table);
        addActor(tableContainer);
    }

    @Override
    public void dispose(){
        super.dispose();
    }
}
