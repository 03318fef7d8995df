/*
 * Shows the screen for a failed map: a green background and a centred panel that says the gem was
 * missed and offers two buttons. The close button returns to the map screen of the current pack,
 * and the tick button restarts the current puzzle and opens the puzzle screen. The pack and map
 * identifiers are read from the "currentPuzzle" preferences once, while the stage is built, and
 * the two button listeners keep those values.
 */
package com.galreria.juicygems.screen;

import com.galreria.juicygems.JuicyGemsGame;
import com.galreria.juicygems.common.BaseActor;
import com.galreria.juicygems.config.GameConfig;
import com.galreria.juicygems.utils.ScreenManager;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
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

public class MapFailedScreen extends AbstractScreen {

    /**
     * Names of the preference stores opened in buildStage; the puzzle store supplies the pack and
     * map identifiers.
     */
    private static final String PUZZLE_PREFERENCES = "currentPuzzle";
    private static final String SHARED_PREFERENCES = "sharedPref";

    private Preferences sharedPref;
    private Preferences puzzlePref;

    private Container<Table> tableContainer = new Container<>();

    private Label.LabelStyle headingStyle = new Label.LabelStyle(assets.get("game_font.fnt", BitmapFont.class), new Color(1, 1, 1, 1));
    private Label.LabelStyle paragraphStyle = new Label.LabelStyle(assets.get("game_font.fnt", BitmapFont.class), new Color(1, 1, 1, 1));

    /**
     * Padding is multiplied by the same SCREEN_TO_WORLD_X factor as the font and button sizes, so
     * spacing scales with them.
     */
    private float rowPadding = 15 * GameConfig.SCREEN_TO_WORLD_X;

    private Label noConnection = new Label("", paragraphStyle);

    @Override
    public void dispose() {
        super.dispose();
    }

    @Override
    public void buildStage() {

        puzzlePref = Gdx.app.getPreferences(PUZZLE_PREFERENCES);
        sharedPref = Gdx.app.getPreferences(SHARED_PREFERENCES);
        // Read once here; the listeners below capture these locals, so changing the preferences
        // later has no effect until the stage is built again.
        int packID = puzzlePref.getInteger("packID");
        String mapID = puzzlePref.getString("mapID");

        BaseActor allBackground = new BaseActor(assets.get("background_green.png", Texture.class));
        allBackground.setPosition(0, 0);
        allBackground.setWidth(this.getWidth());
        allBackground.setHeight(this.getHeight());
        allBackground.setScale(1);
        addActor(allBackground);

        // The panel takes 80% of the world width and 85% of the height and is centred: with a
        // world width of 1000, tableWidth is 800 and x is (1000 - 800) / 2 = 100.
        float tableWidth = GameConfig.WORLD_WIDTH * 0.8f;
        float tableHeight = GameConfig.WORLD_HEIGHT * 0.85f;
        tableContainer.setSize(tableWidth, tableHeight);
        tableContainer.setPosition((GameConfig.WORLD_WIDTH - tableWidth) / 2f, (GameConfig.WORLD_HEIGHT - tableHeight) / 2f);
        tableContainer.setRound(true);
        tableContainer.fillX();
        tableContainer.fillY();

        Table table = new Table();
        table.align(Align.center);

        // The heading row expands both ways and spans both button columns, so it takes the spare
        // vertical space above the text and buttons.
        table.row().colspan(2).expand().fillX().pad(rowPadding);
        Label heading = new Label("Oh no!", headingStyle);
        heading.setAlignment(Align.top);
        heading.setFontScale(GameConfig.SCREEN_TO_WORLD_X * 0.8f);
        heading.setWrap(true);
        table.add(heading).colspan(2).fill().align(Align.top);

        // Only expandX here, so the message row keeps its natural height while the heading row
        // absorbs the extra height.
        table.row().colspan(2).expandX().fillX().pad(rowPadding);
        Label text = new Label("You missed the gem.\n" +
                "Would you like to try again?", paragraphStyle);
        text.setAlignment(Align.bottom);
        text.setFontScale(GameConfig.SCREEN_TO_WORLD_X * 0.55f);
        text.setWrap(true);
        table.add(text).colspan(2).fillX();

        // Both buttons go in this one row, each with colspan 1, so they sit side by side under the
        // two-column heading and text.
        table.row().colspan(2).expand().fillX().pad(rowPadding);
        ImageButton no = new ImageButton((new Image(assets.get("close.png", Texture.class)).getDrawable()));
        no.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ScreenManager.getInstance().showScreen(Screens.MAP, packID);
                return false;
            }
        });
        // Button cell is 144 by 160 scaled units (160 × 0.9 by 160).
        table.add(no).colspan(1).size(GameConfig.SCREEN_TO_WORLD_X * 160f * 0.9f, GameConfig.SCREEN_TO_WORLD_X * 160f).align(Align.bottom);

        ImageButton yes = new ImageButton((new Image(assets.get("correct.png", Texture.class)).getDrawable()));
        yes.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The file name is built from the stored map identifier, e.g. mapID "3" gives
                // "map3.tmx"; the puzzle is restarted before the puzzle screen is shown.
                JuicyGemsGame.restartPuzzle("map"+mapID+".tmx");
                ScreenManager.getInstance().showScreen(Screens.PUZZLE);
                return false;
            }
        });
        table.add(yes).colspan(1).size(GameConfig.SCREEN_TO_WORLD_X * 160f * 0.9f, GameConfig.SCREEN_TO_WORLD_X * 160f).align(Align.bottom);
        table.setHeight(tableContainer.getHeight());
        tableContainer.setActor(table);
        addActor(tableContainer);

    }

}
