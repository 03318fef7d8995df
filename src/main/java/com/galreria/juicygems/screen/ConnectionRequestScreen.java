/*
 * Tells the user that an internet connection is needed, either to download their packs or one
 * pack, depending on whether the constructor got "pack". The same flag drives both buttons. Back
 * goes to the main menu or to the pack screen. Retry goes to the pack screen or opens the map for
 * the pack id saved in preferences.
 */
package com.galreria.juicygems.screen;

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

public class ConnectionRequestScreen extends AbstractScreen {

    private Container<Table> tableContainer = new Container<>();
    private Label.LabelStyle headingStyle = new Label.LabelStyle(assets.get("game_font.fnt", BitmapFont.class), new Color(1, 1, 1, 1));
    /**
     * The preferences file whose packID entry names the pack to retry in map mode.
     */
    private static final String PUZZLE_PREFERENCES = "currentPuzzle";
    private Preferences puzzlePref;
    private Label.LabelStyle paragraphStyle = new Label.LabelStyle(assets.get("roboto.fnt", BitmapFont.class), new Color(1, 1, 1, 1));
    private float rowPadding = GameConfig.SCREEN_TO_WORLD_X * 15;
    private Label noConnection = new Label("", paragraphStyle);
    private String labelText;
    private String packOrMap;


    public ConnectionRequestScreen(String packOrMap) {
        this.packOrMap = packOrMap;
        // Any value other than "pack" is treated as map mode.
        if (packOrMap.equals("pack")) {
            labelText = "your packs.";
        } else {
            labelText = "this pack.";
        }
    }

    @Override
    public void buildStage() {
        BaseActor background = new BaseActor(assets.get("background.png", Texture.class));
        background.setPosition(0, 0);
        background.setWidth(getWidth());
        background.setHeight(getHeight());
        background.setScale(1f);
        addActor(background);

        // -1 marks that there is no pack id; it stays -1 in pack mode.
        int packId = -1;

        if (!packOrMap.equals("pack")) {
            puzzlePref = Gdx.app.getPreferences(PUZZLE_PREFERENCES);
            // libGDX getInteger returns 0 when the key is absent, so map mode gets 0 unless packID
            // was stored.
            packId = puzzlePref.getInteger("packID");
        }


        float containerWorldWidth = GameConfig.WORLD_WIDTH * 0.8f;
        float containerWorldHeight = GameConfig.WORLD_HEIGHT * 0.85f;

        tableContainer.setSize(containerWorldWidth, containerWorldHeight);
        tableContainer.setPosition((GameConfig.WORLD_WIDTH - containerWorldWidth) / 2, (GameConfig.WORLD_HEIGHT - containerWorldHeight) / 2);

        tableContainer.setRound(true);

        tableContainer.fillX();
        tableContainer.fillY();

        Table table = new Table();
        table.align(Align.center);
        // expand() on this row and on the button row lets both take spare height, keeping the
        // heading high and the buttons low in the panel.
        table.row().colspan(2).expand().fillX().pad(rowPadding);


        Label heading = new Label("Internet Connection Required", headingStyle);
        heading.setAlignment(Align.top);
        heading.setFontScale(GameConfig.SCREEN_TO_WORLD_X * 0.85f);
        heading.setWrap(true);
        table.add(heading).colspan(2).fill().align(Align.top);

        table.row().colspan(2).expandX().fillX().pad(rowPadding);
        // Ends with "your packs." or "this pack.", as chosen in the constructor.
        Label message = new Label("Please ensure you have an internet connection to download " + labelText, paragraphStyle);
        message.setAlignment(Align.bottom);
        message.setFontScale(GameConfig.SCREEN_TO_WORLD_X * 0.55f);
        message.setWrap(true);
        table.add(message).colspan(2).fillX();

        table.row().colspan(2).expand().fillX().pad(rowPadding);

        ImageButton backButton = new ImageButton(new Image(assets.get("back.png", Texture.class)).getDrawable());
        backButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (packOrMap.equals("pack")) {
                    ScreenManager.getInstance().showScreen(Screens.MAIN_MENU);
                } else {
                    ScreenManager.getInstance().showScreen(Screens.PACK);
                }
                // Returning false means this listener does not claim the touch, so it gets no
                // touchUp for it.
                return false;
            }
        });
        // Each button is 144x160 at reference scale and takes one of the two columns.
        table.add(backButton).colspan(1).size(GameConfig.SCREEN_TO_WORLD_X * 160 * 0.9f, GameConfig.SCREEN_TO_WORLD_X * 160).align(Align.bottom);

        ImageButton replayButton = new ImageButton(new Image(assets.get("replay.png", Texture.class)).getDrawable());

        // Copied into an effectively final local so the anonymous listener below can capture it.
        int finalPackId = packId;

        replayButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Pack mode retries by reopening the pack screen. Map mode reopens the map for the
                // saved pack and does nothing when the id is -1.
                if (packOrMap.equals("pack")) {
                    ScreenManager.getInstance().showScreen(Screens.PACK);
                } else if (finalPackId != -1) {
                    ScreenManager.getInstance().showScreen(Screens.MAP, finalPackId);
                }

                return false;
            }
        });
        table.add(replayButton).colspan(1).size(GameConfig.SCREEN_TO_WORLD_X * 160 * 0.9f, GameConfig.SCREEN_TO_WORLD_X * 160).align(Align.bottom);
        table.setHeight(tableContainer.getHeight());

        tableContainer.setActor(table);

        addActor(tableContainer);
    }

    @Override
    public void dispose() {

        super.dispose();
    }
}
