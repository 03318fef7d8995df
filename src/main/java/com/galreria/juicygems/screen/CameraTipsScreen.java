/*
 * Shows a camera tips panel over the background, with a heading, a scrolling block of tips, a back
 * button and a Continue label. Back returns to the recognition screen and Continue starts the
 * camera; both pass on the isPuzzle flag given at construction. Sizes scale by
 * GameConfig.SCREEN_TO_WORLD_X, so the layout keeps the proportions of the 1080-wide reference.
 * Nothing is added to the stage until buildStage runs.
 */
package com.galreria.juicygems.screen;

import com.galreria.juicygems.JuicyGemsGame;
import com.galreria.juicygems.common.BaseActor;
import com.galreria.juicygems.common.Image_Taggable;
import com.galreria.juicygems.config.GameConfig;
import com.galreria.juicygems.utils.ScreenManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

public class CameraTipsScreen extends AbstractScreen {

    private final Container<Table> tableContainer = new Container<>();
    /**
     * These initialisers read assets and GameConfig, which the AbstractScreen constructor has
     * already filled in.
     */
    private final Label.LabelStyle headingStyle = new Label.LabelStyle(assets.get("game_font.fnt", BitmapFont.class), new Color(1, 1, 1, 1));
    private final Label.LabelStyle paragraphStyle = new Label.LabelStyle(assets.get("roboto.fnt", BitmapFont.class), new Color(1, 1, 1, 1));
    private final Label.LabelStyle linkStyle = new Label.LabelStyle(assets.get("roboto.fnt", BitmapFont.class), new Color(0, 0, 0.93f, 1));
    /**
     * 15 units at the reference width, which is 15 pixels on a stage 1080 wide.
     */
    private final float rowPadding = GameConfig.SCREEN_TO_WORLD_X * 15;
    private final boolean isPuzzle;
    private float imageDimension;
    private Texture background;

    public CameraTipsScreen(boolean isPuzzle) {
        this.isPuzzle = isPuzzle;
    }

    @Override
    public void buildStage() {
        // background
        BaseActor backgroundActor = new BaseActor(assets.get("background.png", Texture.class));
        backgroundActor.setPosition(0, 0);
        backgroundActor.setWidth(getWidth());
        backgroundActor.setHeight(getHeight());
        backgroundActor.setScale(1f);
        addActor(backgroundActor);

        // The panel covers 80% of the width and 85% of the height and is centred by the position
        // set below.
        float containerWorldWidth = GameConfig.WORLD_WIDTH * 0.8f;
        float containerWorldHeight = GameConfig.WORLD_HEIGHT * 0.85f;

        // One third of the panel width plus one padding: on a 1080-wide stage the panel is 864, so
        // 288 + 15 = 303.
        imageDimension = containerWorldWidth / 3 + rowPadding * 1;

        tableContainer.setSize(containerWorldWidth, containerWorldHeight);
        tableContainer.setPosition((GameConfig.WORLD_WIDTH - containerWorldWidth) / 2, (GameConfig.WORLD_HEIGHT - containerWorldHeight) / 2);

        // bg
        Pixmap pixmap = new Pixmap(Math.round(containerWorldWidth), Math.round(containerWorldHeight), Pixmap.Format.RGBA4444);
        pixmap.setColor(1, 1, 1, 0.7f);
        tableContainer.setRound(true);
        pixmap.fill();

        background = new Texture(pixmap);
        pixmap.dispose();
        tableContainer.setBackground(new Image(background).getDrawable());
        tableContainer.fillX();
        tableContainer.fillY();

        Table table = new Table();
        table.align(Align.top);
        // The table has five columns: the heading and the scroll pane span all five, and the
        // bottom row gives one to back and four to Continue.
        table.row().colspan(5).expandX().fillX().pad(rowPadding);

        // heading
        Label heading = new Label("Camera Tips", headingStyle);
        heading.setAlignment(Align.center);
        heading.setFontScale(GameConfig.SCREEN_TO_WORLD_X * 0.8f);
        heading.setWrap(true);
        table.add(heading).colspan(5).fillX();

        table.setHeight(tableContainer.getHeight());

        tableContainer.setActor(table);

        Table scrollTable = new Table();
        scrollTable.align(Align.top);
        Label textLabel = new Label("Struggling with token recognition?\n\n 1) Tokens must be packed vertically, top to bottom. \n\n 2) Too bright, unnatural light could cause problems.\n\n 3) For best results, background should be black with no glare.\n\n 4) A maximum of 6 tokens can be used per turn.", paragraphStyle);
        textLabel.setAlignment(Align.left);
        textLabel.setFontScale(GameConfig.SCREEN_TO_WORLD_X * 0.4f);
        textLabel.setWrap(true);
        scrollTable.row().colspan(3).expandX().fillX().pad(rowPadding);
        scrollTable.row().colspan(3).expandX().fillX().pad(rowPadding);
        scrollTable.add(textLabel).colspan(3).fillX();
        // The tips text scrolls inside the panel when it is taller than the space between the
        // heading and the buttons.
        ScrollPane scrollPane = new ScrollPane(scrollTable);

        table.row().colspan(5).expandX().fillX().pad(rowPadding);
        // expand().fill() gives the scroll pane all the spare height, which pushes the button row
        // to the bottom.
        table.add(scrollPane).top().colspan(5).expand().fill();
        table.row().colspan(5).expandX().fillX().pad(rowPadding);
        // back button
        ImageButton backButton = new ImageButton(new Image(assets.get("back.png", Texture.class)).getDrawable());
        backButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ScreenManager.getInstance().showScreen(Screens.RECOGNITION, isPuzzle);
                // Returning false means this listener does not claim the touch, so it gets no
                // touchUp or drag for it.
                return false;
            }
        });
        // At scale 1 the back button is 144x160.
        table.add(backButton).colspan(1).size(GameConfig.SCREEN_TO_WORLD_X * 160 * 0.9f, GameConfig.SCREEN_TO_WORLD_X * 160);

        // continue button
        Label.LabelStyle labelStyle = new Label.LabelStyle(assets.get("game_font.fnt", BitmapFont.class), new Color(1, 1, 1, 1));
        Label continueLabel = new Label("Continue", labelStyle);
        continueLabel.setFontScale(GameConfig.SCREEN_TO_WORLD_X * 0.4f);
        continueLabel.setAlignment(Align.center);
        Image_Taggable continueBackground = new Image_Taggable(assets.get("answer_block.png", Texture.class));

        continueLabel.getStyle().background = continueBackground.getDrawable();
        continueLabel.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                JuicyGemsGame.triggerCamera(isPuzzle);
                return false;
            }
        });

        // At scale 1 the Continue label is 432x160 and fills the remaining four columns.
        table.add(continueLabel).colspan(4).size(GameConfig.SCREEN_TO_WORLD_X * 160 * 2.7f, GameConfig.SCREEN_TO_WORLD_X * 160).expandX().fillX();
        addActor(tableContainer);

    }

    @Override
    public void dispose() {

        super.dispose();
        background.dispose();
    }
}
