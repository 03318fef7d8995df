/*
 * Base for every screen: a scene2d Stage with a ScreenViewport that draws with the shared sprite
 * batch and asset manager from ScreenManager. Its constructor recomputes the global GameConfig
 * scale factors and world size from the current stage size. Because this runs before any subclass
 * field initialisers, subclasses that read GameConfig in those initialisers see this screen's
 * values. show fades the root in and takes input, hide fades it out, and render clears to black,
 * then acts and draws.
 */
package com.galreria.juicygems.screen;

import com.galreria.juicygems.common.BaseActor;
import com.galreria.juicygems.config.GameConfig;
import com.galreria.juicygems.utils.ScreenManager;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

public abstract class AbstractScreen extends Stage implements Screen {

    public AssetManager assets;


    protected AbstractScreen() {
        super(new ScreenViewport(), ScreenManager.getInstance().spriteBatch);
        assets = ScreenManager.getInstance().assets;

        // Scale is relative to a 1080x1920 layout; a 540x960 stage gives 0.5 on both axes.
        GameConfig.SCREEN_TO_WORLD_X = getWidth() / 1080f;
        GameConfig.SCREEN_TO_WORLD_Y = getHeight() / 1920f;
        GameConfig.WORLD_HEIGHT = getHeight();
        GameConfig.WORLD_WIDTH = getWidth();
        GameConfig.MAP_PADDING_V = GameConfig.WORLD_HEIGHT / 12.705882f;
        GameConfig.MAP_PADDING_H = GameConfig.WORLD_HEIGHT / 11.368421f;
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        super.act(delta);
        super.draw();
    }

    @Override
    public void show() {
        // Starting at zero alpha makes the half-second fade-in visible from fully transparent.
        super.getRoot().getColor().a = 0;
        super.getRoot().addAction(Actions.fadeIn(.5f));
        Gdx.input.setInputProcessor(this);
    }

    @Override
    public void resize(int width, int height) {
        getViewport().update(width, height);
    }

    public abstract void buildStage();


    @Override
    public void pause() {

    }

    @Override
    public void hide() {
        // Forcing full alpha first makes the fade-out always start from opaque, even if the
        // fade-in had not finished.
        super.getRoot().getColor().a = 1;
        SequenceAction sequenceAction = new SequenceAction();
        sequenceAction.addAction(Actions.fadeOut(.5f));
        super.getRoot().addAction(sequenceAction);
    }

    @Override
    public void resume() {
        System.out.println("game is resumed");
        System.out.println("Screen: " + toString());
    }

    public float getXToCenter(BaseActor model) {
        // 540 is half the 1080 reference width, so this gives the horizontal centre minus half the
        // actor. At scale 1, an actor 200 wide gets x = 440.
        return GameConfig.SCREEN_TO_WORLD_X * 540 - (0.5f * model.getScaledWidth());
    }

    public float getYToCenter(BaseActor model) {
        return GameConfig.SCREEN_TO_WORLD_Y * 960 - (0.5f * model.getScaledHeight());
    }

}
