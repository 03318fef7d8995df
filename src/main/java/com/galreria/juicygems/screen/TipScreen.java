/*
 * Shows one tip in a centred panel with a confirm button underneath. Pressing the button awards
 * navigation and tip points, sets GameScreen's scanCodeHit flag and returns to the GAME screen.
 * The tip is picked once, in the constructor, so building the stage again shows the same tip.
 * Point awards read and change the shared players on JuicyGemsGame.
 */
package com.galreria.juicygems.screen;

import com.galreria.juicygems.JuicyGemsGame;
import com.galreria.juicygems.common.BaseActor;
import com.galreria.juicygems.config.GameConfig;
import com.galreria.juicygems.player.AiPlayer;
import com.galreria.juicygems.question.Tip;
import com.galreria.juicygems.question.Tips;
import com.galreria.juicygems.utils.ScreenManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

public class TipScreen extends AbstractScreen {

    private Tip tip;

    private BaseActor closeBtn;

    private Container<Table> tableContainer = new Container<>();

    public TipScreen() {
        // Needs data/tips.xml to be loaded into the shared asset manager before the screen is
        // constructed; the tip comes from Tips.show().
        tip = assets.get("data/tips.xml", Tips.class).show();
    }

    @Override
    public void buildStage() {

        // background
        BaseActor background = new BaseActor(assets.get("background.png", Texture.class));
        background.setPosition(0, 0);
        background.setWidth(getWidth());
        background.setHeight(getHeight());
        background.setScale(1.0f);
        addActor(background);

        float padding = GameConfig.SCREEN_TO_WORLD_X * 15;

        // container
        float containerWidth = GameConfig.WORLD_WIDTH * 0.8f;
        float containerHeight = GameConfig.WORLD_HEIGHT * 0.25f;
        tableContainer.setSize(containerWidth, containerHeight);
        // Centres the panel. With width 0.8W and height 0.25H, x = 0.1W and y = 0.375H.
        tableContainer.setPosition((GameConfig.WORLD_WIDTH - containerWidth) / 2, (GameConfig.WORLD_HEIGHT - containerHeight) / 2);

        Pixmap pixmap = new Pixmap(Math.round(containerWidth), Math.round(containerHeight), Pixmap.Format.RGBA4444);
        pixmap.setColor(1, 1, 1, 0.7f);
        tableContainer.setRound(true);
        pixmap.fill();
        pixmap.dispose();
        // The panel's background comes from platform_s.png. The padding of 5 * padding equals 75
        // times SCREEN_TO_WORLD_X on each side.
        tableContainer.setBackground(new Image((Texture) assets.get("platform_s.png")).getDrawable());
        tableContainer.pad(5 * padding);
        tableContainer.fillX();
        tableContainer.fillY();

        // table
        Table table = new Table();
        table.align(Align.center);
        tableContainer.setActor(table);

        // label
        Label.LabelStyle titleLabelStyle = new Label.LabelStyle(assets.get("game_font.fnt", BitmapFont.class), new Color(1, 1, 1, 1));
        Label title = new Label("Tip", titleLabelStyle);
        title.setAlignment(Align.center);
        title.setFontScale(GameConfig.SCREEN_TO_WORLD_X);
        // Each row spans three columns: the title goes in the first row and the wrapped tip text
        // in the second.
        table.row().colspan(3).expandX().fillX().pad(padding);
        table.add(title).fillX();

        Label.LabelStyle labelStyle = new Label.LabelStyle(assets.get("game_font.fnt", BitmapFont.class), new Color(1, 1, 1, 1));
        Label label = new Label(tip.getTip(), labelStyle);
        table.row().colspan(3).expandX().fillX().pad(padding);
        label.setAlignment(Align.center);
        label.setFontScale(GameConfig.SCREEN_TO_WORLD_X * 0.5f);
        label.setWrap(true);

        table.add(label).fillX();

        Label.LabelStyle continueLabelStyle = new Label.LabelStyle(assets.get("game_font.fnt", BitmapFont.class), new Color(1, 1, 1, 1));
        Label continueLabel = new Label("Continue", continueLabelStyle);
        continueLabel.setFontScale(GameConfig.SCREEN_TO_WORLD_X * 0.4f);
        continueLabel.setAlignment(Align.center);

        // ok button
        closeBtn = new BaseActor(assets.get("correct.png", Texture.class));
        // The button is first sized to a stage-width square and then scaled to 0.13, so it shows
        // at 13% of stage width.
        closeBtn.setWidth(getWidth());
        closeBtn.setHeight(getWidth());
        closeBtn.setScale(0.13f);
        // Centres the button using its scaled width, and places it halfway between the stage
        // bottom and the panel's bottom edge, which is 0.1875H for the layout above.
        closeBtn.setPosition((GameConfig.WORLD_WIDTH - closeBtn.getScaledWidth()) / 2, tableContainer.getY() / 2);
        closeBtn.addListener(new InputListener() {
            @Override
            public boolean touchDown (InputEvent evt, float x, float y, int pointer, int button) {
                // Points are awarded before the flag is set and the screen changes, so the GAME
                // screen sees the updated totals.
                awardPoints();
                GameScreen.scanCodeHit = true;
                ScreenManager.getInstance().showScreen(Screens.GAME);
                return false;
            }
        });
        addActor(closeBtn);

        addActor(tableContainer);
    }

    /* Award navigation and tip points */
    private void awardPoints() {
        // print before action points
        System.out.println(JuicyGemsGame.curPlayer.printPlayerPoints());

        // if no invalid move, award navigation points
        if (!JuicyGemsGame.curPlayer.playerActor.invalidMove) {
            // Navigation points go to the current player only when that player's actor did not
            // record an invalid move.
            JuicyGemsGame.curPlayer.awardPoints(GameConfig.PointsType.NAVIGATION);
            System.out.println("- navigation points: +" + GameConfig.PointsType.NAVIGATION.getValue());
        }

        // award points for tip
        if (JuicyGemsGame.curPlayer instanceof AiPlayer) {
            // When the AI is the current player, the tip points go to the other player, and no tip
            // log line is printed. The final print still shows the current, AI player's points.
            JuicyGemsGame.getNonCurPlayer().awardPoints(GameConfig.PointsType.TIP);
        } else {
            JuicyGemsGame.curPlayer.awardPoints(GameConfig.PointsType.TIP);
            System.out.println("- tip points: +" + GameConfig.PointsType.TIP.getValue());
        }

        // print after action points
        System.out.println("- new points: " + JuicyGemsGame.curPlayer.printCurPoints());
    }

    @Override
    public void dispose() {
        super.dispose();
    }
}
