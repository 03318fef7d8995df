package com.galreria.juicygems.utils;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.galreria.juicygems.screen.AbstractScreen;
import com.galreria.juicygems.screen.Screens;

/**
 * Switches the game's screens and holds what they share: one sprite batch and one asset manager.
 * The screen shown before is not disposed here; callers that want that do it themselves.
 */
public class ScreenManager {

    private static ScreenManager instance;

    public SpriteBatch spriteBatch;
    public AssetManager assets;
    private Game game;

    private ScreenManager() {
    }

    public static ScreenManager getInstance() {
        if (instance == null) {
            instance = new ScreenManager();
        }
        return instance;
    }

    /** Called from Game.create, so the batch and assets belong to the running GL context. */
    public void initialize(Game game) {
        this.game = game;
        spriteBatch = new SpriteBatch();
        assets = new AssetManager();
    }

    public void showScreen(Screens screenEnum, Object... params) {
        AbstractScreen screen = screenEnum.getScreen(params);
        screen.buildStage();
        game.setScreen(screen);
    }
}
