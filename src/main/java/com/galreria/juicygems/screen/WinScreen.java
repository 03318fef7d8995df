/*
 * Builds the end-of-game screen, picking a result image and score labels from the two players and
 * whether either is an AI. A home button leads to the main menu. A replay button restarts the game
 * in the same single-player or multiplayer mode and opens the GAME screen. The buttons sit below
 * the image, and their offset is derived from the image's height.
 */
package com.galreria.juicygems.screen;

import com.galreria.juicygems.JuicyGemsGame;
import com.galreria.juicygems.common.BaseActor;
import com.galreria.juicygems.config.GameConfig;
import com.galreria.juicygems.player.AiPlayer;
import com.galreria.juicygems.player.Player;
import com.galreria.juicygems.utils.ScreenManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

/**
 *
 * Screen shown at the end of a game. Prompt to restart or go to main menu.
 *
 */
public class WinScreen extends AbstractScreen {

    // labels settings
    private Label.LabelStyle headingStyle = new Label.LabelStyle(assets.get("game_font.fnt", BitmapFont.class), new Color(1, 1, 1, 1));
    private Label.LabelStyle paragraphStyle = new Label.LabelStyle(assets.get("roboto.fnt", BitmapFont.class), new Color(1, 1, 1, 1));

    @Override
    public void buildStage() {
        BaseActor background = new BaseActor(assets.get("background.png", Texture.class));
        background.setPosition(0, 0);
        background.setWidth(getWidth());
        background.setHeight(getHeight());
        background.setScale(1.0f);
        addActor(background);

        // Display the name of the winning player with background image
        Player winningPlayer = JuicyGemsGame.getWinningPlayer();
        // There are three cases. An AI win shows better_luck.png, a two-human game shows
        // p1_win.png or p2_win.png depending on which seat won, and a human beating the AI shows
        // pwins.png. Which player counts as the winner is decided by getWinningPlayer.
        boolean aiWon = winningPlayer instanceof AiPlayer;
        String img = "better_luck.png";
        if (aiWon) {
            img = "better_luck.png";
        } else if (!(JuicyGemsGame.player1 instanceof AiPlayer) && !(JuicyGemsGame.player2 instanceof AiPlayer)) {
            // multiplayer game
            if (winningPlayer == JuicyGemsGame.player2) {
                img = "p2_win.png";
            } else {
                img = "p1_win.png";
            }
        } else {
            // single player game
            img = "pwins.png";
        }
        BaseActor logo = new BaseActor(assets.get(img, Texture.class));
        // Each winner image is sized 1150 by 800, and the AI-win image 960 by 592, before it is
        // centred.
        if (!aiWon) {
            logo.setWidth(1150);
            logo.setHeight(800);
        } else {
            logo.setWidth(960);
            logo.setHeight(592);
        }
        logo.setPosition(getXToCenter(logo), getYToCenter(logo));
        addActor(logo);


        // Display winning score on screen depending on game sort
        String p1String = "Player 1 Score: ";
        String p2String = "Player 2 Score: ";
        Label p1Score;
        Label p2Score;
        // The labels are chosen by whether JuicyGemsGame.aiPlayer is null, not by instanceof. When
        // it is set, the seat holding the AiPlayer is labelled Enemy.
        if (JuicyGemsGame.aiPlayer == null) {
            p1Score = new Label(p1String + JuicyGemsGame.player1.getPoints(), headingStyle);
            p2Score = new Label(p2String + JuicyGemsGame.player2.getPoints(), headingStyle);
        } else if (JuicyGemsGame.player1 instanceof AiPlayer) {
            p1Score = new Label("Enemy Score: " + JuicyGemsGame.player1.getPoints(), headingStyle);
            p2Score = new Label("Player Score: " + JuicyGemsGame.player2.getPoints(), headingStyle);
        } else {
            p1Score = new Label("Player Score: " + JuicyGemsGame.player1.getPoints(), headingStyle);
            p2Score = new Label("Enemy Score: " + JuicyGemsGame.player2.getPoints(), headingStyle);
        }
        p1Score.setFontScale(GameConfig.SCREEN_TO_WORLD_X * 0.5f);
        // The two score labels sit 10 units from the left, 130 and 200 units below the top of the
        // stage.
        p1Score.setPosition(10f, getHeight() - 130f);
        addActor(p1Score);

        p2Score.setFontScale(GameConfig.SCREEN_TO_WORLD_X * 0.5f);
        p2Score.setPosition(10f, getHeight() - 200f);
        addActor(p2Score);

        // Home button
        float buttonPadding = GameConfig.SCREEN_TO_WORLD_X * 160;
        // The buttons sit 0.75 of the logo's height below centre, scaled by SCREEN_TO_WORLD_Y; an
        // 800-high logo gives 600 times SCREEN_TO_WORLD_Y. Home is shifted left by buttonPadding
        // and replay right by the same amount.
        float positionY = logo.getHeight() * 0.75f * GameConfig.SCREEN_TO_WORLD_Y;
        BaseActor homeBtn = new BaseActor(assets.get("home.png", Texture.class));
        homeBtn.setWidth(213);
        homeBtn.setHeight(213);
        homeBtn.setPosition(getXToCenter(homeBtn) - buttonPadding, getYToCenter(homeBtn) - positionY);
        homeBtn.addListener(new InputListener() {
            @Override
            public boolean touchDown (InputEvent evt, float x, float y, int pointer, int button) {
                ScreenManager.getInstance().showScreen(Screens.MAIN_MENU);
                return false;
            }
        });
        addActor(homeBtn);

        // Replay button
        BaseActor replayBtn = new BaseActor(assets.get("replay.png", Texture.class));
        replayBtn.setWidth(213);
        replayBtn.setHeight(213);
        replayBtn.setPosition(getXToCenter(replayBtn) + buttonPadding, getYToCenter(replayBtn) - positionY);
        replayBtn.addListener(new InputListener() {
            @Override
            public boolean touchDown (InputEvent evt, float x, float y, int pointer, int button) {
                resetGameAndGoToScreen(Screens.GAME);
                return false;
            }
        });
        addActor(replayBtn);
    }

    /**
     * Restart game and go to a screen
     *
     * @param screen screen to go to
     */
    private void resetGameAndGoToScreen(Screens screen) {
        // The game counts as multiplayer only when neither the current player nor the other player
        // is an AiPlayer, and that mode is passed on to restartGame.
        boolean multiplayer = !(JuicyGemsGame.curPlayer instanceof AiPlayer) && !(JuicyGemsGame.getNonCurPlayer() instanceof AiPlayer);
        JuicyGemsGame.restartGame(multiplayer, false);
        ScreenManager.getInstance().showScreen(screen);
    }
}
