/*
 * Plays a coin-flip animation that squashes the coin image to a sixteenth of its height, swaps it
 * to the other face and restores it, a random number of times. The whole animation is built in the
 * constructor and attached to the image, so it runs as soon as the stage acts; buildStage adds
 * nothing. One set of size and move actions is reused for every flip, and run actions restart them
 * between uses. The face showing at the end depends on whether the flip count is odd or even.
 */
package com.galreria.juicygems.screen;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SizeToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;

import java.util.ArrayList;
import java.util.Random;

public class CoinScreen extends AbstractScreen {

    String textureFile = "coin_player.png";
    int maxFlips = 10;
    int minFlips = 3;

    Image image;

    public CoinScreen() {
        image = new Image(new Texture(textureFile));
        image.setOrigin(image.getWidth() / 2, image.getHeight() / 2);
        // Centres the image using the viewport's screen width and world height.
        image.setPosition((getViewport().getScreenWidth() - image.getWidth()) / 2, (getViewport().getWorldHeight() - image.getHeight()) / 2);
        image.setScaling(Scaling.stretch);
        this.addActor(image);

        float width, height, smallHeight, smallWidth;

        height = image.getHeight();
        width = image.getWidth();
        smallWidth = width;
        // Only the height shrinks, to 1/16, which gives the edge-on look mid-flip.
        smallHeight = height / 16f;

        ArrayList<Action> animation = new ArrayList<>();

        SizeToAction sizeToSmall = new SizeToAction();
        sizeToSmall.setSize(smallWidth, smallHeight);
        sizeToSmall.setDuration(0.15f);
        sizeToSmall.setInterpolation(Interpolation.smooth);

        MoveToAction moveToSmall = new MoveToAction();
        // Moving as the size changes keeps the thin coin centred instead of collapsing toward its
        // corner.
        moveToSmall.setPosition((getViewport().getScreenWidth() - smallWidth) / 2, (getViewport().getWorldHeight() - smallHeight) / 2);
        moveToSmall.setDuration(0.15f);
        moveToSmall.setInterpolation(Interpolation.smooth);

        SizeToAction sizeToNormal = new SizeToAction();
        sizeToNormal.setSize(width, height);
        sizeToNormal.setDuration(0.15f);
        sizeToNormal.setInterpolation(Interpolation.smooth);

        MoveToAction moveToNormal = new MoveToAction();
        moveToNormal.setPosition((getViewport().getScreenWidth() - width) / 2, (getViewport().getWorldHeight() - height) / 2);
        moveToNormal.setDuration(0.15f);
        moveToNormal.setInterpolation(Interpolation.smooth);

        // nextInt(7) yields 0..6, so flips is 3..9. Starting on the player face, an odd count such
        // as 3 ends on the pirate face.
        int flips = minFlips + new Random().nextInt(maxFlips - minFlips);

        for (int i = 0; i < flips; i++) {
            animation.add(Actions.parallel(sizeToSmall, moveToSmall));
            // Swaps the face while the coin is thinnest, letting go of the old face's texture. It
            // then restarts the shrink actions so the next flip's parallel can run those same
            // instances again.
            animation.add(Actions.run(() -> {
                textureFile = textureFile.equals("coin_player.png") ? "coin_pirate.png" : "coin_player.png";
                Texture old = ((TextureRegionDrawable) image.getDrawable()).getRegion().getTexture();
                image.setDrawable(new Image(new Texture(textureFile)).getDrawable());
                old.dispose();
                sizeToSmall.restart();
                moveToSmall.restart();
            }));
            animation.add(Actions.parallel(sizeToNormal, moveToNormal));
            // Restarts the grow actions for the same reason, ready for the following flip.
            animation.add(Actions.run(() -> {
                sizeToNormal.restart();
                moveToNormal.restart();
            }));
        }

        Action[] animationArray = new Action[animation.size()];
        animationArray = animation.toArray(animationArray);

        image.addAction(Actions.sequence(animationArray));
    }

    @Override
    public void buildStage() {

    }

    @Override
    public void render(float delta) {
        super.render(delta);
    }

    @Override
    public void dispose() {
        super.dispose();
        ((TextureRegionDrawable) image.getDrawable()).getRegion().getTexture().dispose();
    }
}
