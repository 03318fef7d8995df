/*
 * Builds the main menu: background, a height-capped logo, an info icon, a two-state timer toggle
 * and four stacked text buttons sized to fit the space between the logo and the icons. Building
 * the stage also writes zero to the maps_completed preference, which the map-complete screen
 * increments. Touch handlers route to the game, the pack list, the info screen or the scanner;
 * both game modes go through setupAndStartGame, which sets up a game the first time and restarts
 * it afterwards. The timer toggle swaps visibility between two overlapping icons, and that
 * visibility is what the game buttons pass on.
 */
package com.galreria.juicygems.screen;

import static com.galreria.juicygems.config.GameConfig.SCREEN_TO_WORLD_X;
import static com.galreria.juicygems.config.GameConfig.SCREEN_TO_WORLD_Y;
import static com.galreria.juicygems.config.GameConfig.WORLD_HEIGHT;
import static com.galreria.juicygems.config.GameConfig.WORLD_WIDTH;

import com.galreria.juicygems.JuicyGemsGame;
import com.galreria.juicygems.common.BaseActor;
import com.galreria.juicygems.common.Image_Taggable;
import com.galreria.juicygems.utils.ScreenManager;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

public class MainMenuScreen extends AbstractScreen {
    /**
     * Always 0 here; buildStage writes it to preferences, resetting the completed-map counter each
     * time the menu is built.
     */
    private int maps_completed = 0;
    private Preferences sharedPref;
    /**
     * Same preferences name the map-complete screen reads, so both screens share the
     * maps_completed counter.
     */
    private static final String SHARED_PREFERENCES = "sharedPref";
    /**
     * Base spacing unit in world coordinates; the container size and the button size below are
     * derived from multiples of it.
     */
    private float rowPadding =  SCREEN_TO_WORLD_X*15;

    public MainMenuScreen() {
        super();
    }

    @Override
    public void buildStage() {
        new AssetManager().clear();
        // Resetting the counter here means the map-complete screen counts only maps finished since
        // the menu was last built; flush writes the value to storage at once.
        sharedPref = Gdx.app.getPreferences(SHARED_PREFERENCES);
        sharedPref.putInteger("maps_completed", maps_completed);
        sharedPref.flush();

        BaseActor backgroundImage = new BaseActor(assets.get("background.png",Texture.class));
        backgroundImage.setPosition(0, 0);
        backgroundImage.setWidth(getWidth());
        backgroundImage.setHeight(getHeight());
        backgroundImage.setScale(1);
        addActor(backgroundImage);

        BaseActor logo = new BaseActor(assets.get("logo.png", Texture.class));
        float maxHeight = WORLD_HEIGHT * 0.25f;
        // Only shrinks, never enlarges: a logo taller than a quarter of the world height is scaled
        // down to exactly that height.
        if (logo.getScaledHeight() > maxHeight)
            logo.setScale(maxHeight/logo.getHeight());
        // Placing the bottom at WORLD_HEIGHT minus 1.2 times the scaled height leaves a gap of one
        // fifth of the logo's height above it.
        logo.setPosition(getXToCenter(logo), WORLD_HEIGHT - logo.getScaledHeight() * 1.2f);
        addActor(logo);

        BaseActor informationIcon = new BaseActor(assets.get("info.png",Texture.class));
        informationIcon.setPosition(SCREEN_TO_WORLD_X*20, SCREEN_TO_WORLD_Y*20);
        addActor(informationIcon);

        BaseActor timer_dis = new BaseActor(assets.get("timer_disabled.png",Texture.class));
        // The 1080 and 207 offsets are screen units converted with the same factor, putting the
        // toggle's left edge 207 units in from a 1080-unit right edge.
        timer_dis.setPosition((SCREEN_TO_WORLD_X*1080)-(SCREEN_TO_WORLD_X*207), SCREEN_TO_WORLD_Y*20);
        addActor(timer_dis);

        BaseActor timer_en = new BaseActor(assets.get("timer_enabled.png",Texture.class));
        // Same spot as the disabled icon; only one of the two is visible at a time, and the
        // listeners below swap them.
        timer_en.setPosition((SCREEN_TO_WORLD_X*1080)-(SCREEN_TO_WORLD_X*207), SCREEN_TO_WORLD_Y*20);
        timer_en.setVisible(false);
        addActor(timer_en);

        Container tableContainer = new Container();
        // Buttons are limited to the logo's scaled width less one rowPadding on each side.
        float containerWidth = logo.getScaledWidth() - rowPadding * 2; // width minus padding at the sides
        float containerHeightAvailable = logo.getY()-(informationIcon.getY()+informationIcon.getScaledHeight()); // height between header and icons below
        // Capped at half the world height so the buttons stay moderate on tall screens even when
        // more room is free.
        float containerHeight = Math.min(containerHeightAvailable-4*rowPadding, WORLD_HEIGHT*0.5f); // minus four rows of padding (top and bottom of table plus inbetween rows)
        float containerY = (logo.getY() - containerHeight + informationIcon.getY()+informationIcon.getScaledHeight()) / 2; // centre the container, minus size of icons below
        // Each row is padded by 2 x rowPadding top and bottom, 4 x rowPadding per row, so four
        // rows use 16 x rowPadding. Example: containerHeight 800 and rowPadding 15 give (800 -
        // 240) / 4 = 140 high and about 646 wide.
        float buttonHeight = (containerHeight - rowPadding*16) / 4; // minus vertical row padding of the four rows (4 x number of rows = 16)
        float buttonWidth = 4.6153846f * buttonHeight;  // ratio of 3 : 0.65
        float maxButtonWidth = containerWidth;
        // When that width would overflow the container, the width is clamped and the height
        // recomputed with the inverse ratio; a 600-wide container gives 600 x 130.
        if (buttonWidth > maxButtonWidth) {
            buttonWidth = maxButtonWidth;
            buttonHeight = 0.21666667f * buttonWidth; // InverseRatio
        }
        float labelScale = SCREEN_TO_WORLD_X*0.7f;

        tableContainer.setSize(containerWidth, containerHeight);
        tableContainer.setPosition((WORLD_WIDTH-containerWidth)/2, containerY);
        tableContainer.fillX();
        tableContainer.fillY();

        Table table = new Table();
        table.align(Align.center);
        tableContainer.setActor(table);

        Label.LabelStyle labelStyle = new Label.LabelStyle(assets.get("game_font.fnt", BitmapFont.class), new Color(1,1,1,1));
        Image_Taggable answerBackground = new Image_Taggable(assets.get("answer_block.png",Texture.class));

        Label normalGameLbl = new Label("Single Player", labelStyle);
        normalGameLbl.setFontScale(labelScale);
        normalGameLbl.setAlignment(Align.center);
        // All four labels take their background from the same answer_block drawable.
        normalGameLbl.getStyle().background = answerBackground.getDrawable();

        Label twoPlayerGameLbl = new Label("Multiplayer", labelStyle);
        twoPlayerGameLbl.setFontScale(labelScale);
        twoPlayerGameLbl.setAlignment(Align.center);
        twoPlayerGameLbl.getStyle().background = answerBackground.getDrawable();

        Label adventureGameLbl = new Label("Adventure", labelStyle);
        adventureGameLbl.setFontScale(labelScale);
        adventureGameLbl.setAlignment(Align.center);
        adventureGameLbl.getStyle().background = answerBackground.getDrawable();

        Label scannerLbl = new Label("Scan Codes", labelStyle);
        scannerLbl.setFontScale(labelScale);
        scannerLbl.setAlignment(Align.center);
        scannerLbl.getStyle().background = answerBackground.getDrawable();

        // colspan, expandX, fillX and pad set the defaults for cells in each new row, so every
        // button gets the doubled padding on all sides.
        table.row().colspan(3).expandX().fillX().pad(rowPadding*2);
        table.add(normalGameLbl).fillX().size(buttonWidth, buttonHeight);
        table.row().colspan(3).expandX().fillX().pad(rowPadding*2);
        table.add(twoPlayerGameLbl).fillX().size(buttonWidth, buttonHeight);
        table.row().colspan(3).expandX().fillX().pad(rowPadding*2);
        table.add(adventureGameLbl).fillX().size(buttonWidth, buttonHeight);
        table.row().colspan(3).expandX().fillX().pad(rowPadding*2);
        table.add(scannerLbl).fillX().size(buttonWidth, buttonHeight);

        addActor(tableContainer);

        normalGameLbl.addListener( new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y,  int pointer, int button) {
                // Passes whether the disabled-timer icon is showing as the withTimer argument.
                // Returning false leaves the touch unclaimed, so the action fires on touch down
                // only.
                setupAndStartGame(false, timer_dis.isVisible());
                return false;
            }
        });

        twoPlayerGameLbl.addListener( new InputListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y,  int pointer, int button) {
                setupAndStartGame(true, timer_dis.isVisible());
                return false;
            }
        });

        adventureGameLbl.addListener( new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y,  int pointer, int button) {
                ScreenManager.getInstance().showScreen(Screens.PACK);
                return false;
            }
        });

        scannerLbl.addListener( new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y,  int pointer, int button) {
                JuicyGemsGame.startScanner();
                return false;

            }
        });

        informationIcon.addListener( new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y,  int pointer, int button) {
                ScreenManager.getInstance().showScreen(Screens.INFO);
                return false;
            }
        });
        timer_dis.addListener( new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y,  int pointer, int button) {
                // Tapping one icon hides it and shows the other, which also moves input to the
                // newly visible icon at the same spot.
                timer_dis.setVisible(false);
                timer_en.setVisible(true);
                return false;
            }
        });

        timer_en.addListener( new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y,  int pointer, int button) {
                timer_dis.setVisible(true);
                timer_en.setVisible(false);
                return false;
            }
        });
    }

    private void setupAndStartGame(boolean multiplayer, boolean withTimer) {
        // A null map means no game has been set up yet, so the first start initialises one; later
        // starts go through restartGameNoStreak with the new mode and timer flags.
        if(JuicyGemsGame.map == null) {
            JuicyGemsGame.initialiseGame(multiplayer, withTimer);
        } else {
            JuicyGemsGame.restartGameNoStreak(multiplayer, withTimer);
        }
        ScreenManager.getInstance().showScreen(Screens.GAME);
    }

    @Override
    public void dispose(){
        super.dispose();
    }

}
