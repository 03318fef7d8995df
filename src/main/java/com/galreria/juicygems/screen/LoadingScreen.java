/*
 * Shows a splash image with a progress bar while the shared asset manager is filled, then switches
 * to the main menu. The constructor loads a first batch synchronously, registers custom loaders
 * for question, tip and tiled-map data, queues the remaining textures, builds label styles in a
 * skin, and then blocks again until the queue is done. buildStage lays out the splash, a hidden
 * logo and label, and a stacked two-image progress bar whose horizontal scale follows loading
 * progress. Each render frame queues a scale animation toward the current progress and then polls
 * the manager, moving to the main menu once it reports everything loaded.
 */
package com.galreria.juicygems.screen;

import com.galreria.juicygems.common.BaseActor;
import com.galreria.juicygems.common.QuestionsAssetLoader;
import com.galreria.juicygems.common.TipsAssetLoader;
import com.galreria.juicygems.config.GameConfig;
import com.galreria.juicygems.player.NavTmxMapLoader;
import com.galreria.juicygems.question.Questions;
import com.galreria.juicygems.question.Tips;
import com.galreria.juicygems.utils.ScreenManager;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

public class LoadingScreen extends AbstractScreen {
    /**
     * Foreground layer of the progress bar; its X scale, from 0 to 1, is the visible fraction of
     * loading done.
     */
    Image progressBar;
    /**
     * Unscaled width of the progress image, captured in buildStage before its X scale is set to
     * zero.
     */
    float barWidth = 0;
    long begin, end;
    public LoadingScreen() {
        // load your ui assets
        AssetManager manager = new AssetManager();
        // Splash, logo, fonts and progress-bar images are needed by buildStage and by the skin
        // set-up below, so this first group is queued before the first blocking finishLoading
        // call.
        assets.load("girls_tournament_splash.png", Texture.class);
        assets.load("background.png",Texture.class);
        assets.load("background_green.png", Texture.class);
        assets.load("token1.png", Texture.class);
        assets.load("platform.png", Texture.class);
        assets.load("platform_s.png", Texture.class);
        assets.load("game_font.fnt", BitmapFont.class);
        assets.load("lato_black.fnt",BitmapFont.class);
        assets.load("roboto.fnt",BitmapFont.class);

        assets.load("logo.png", Texture.class);

        //Progress bar
        assets.load("progress_bar_base.png", Texture.class);
        assets.load("progress_bar_alpha.png", Texture.class);

        // Blocks until the first group is ready; without it the assets.get call for the font
        // further down would throw, because the font would only be queued.
        assets.finishLoading();

        // A loader must be registered for a type before that type is queued, since the manager
        // looks up the loader by class when load is called.
        assets.setLoader(Questions.class, new QuestionsAssetLoader(new InternalFileHandleResolver()));
        assets.load("data/new_questions.xml", Questions.class);
        assets.setLoader(Tips.class, new TipsAssetLoader(new InternalFileHandleResolver()));
        assets.load("data/tips.xml", Tips.class);

        Skin skin = new Skin();

        assets.load("collectible1.png",Texture.class);
        assets.load("collectible2.png",Texture.class);
        assets.load("collectible3.png",Texture.class);
        assets.load("collectible4.png",Texture.class);
        assets.load("collectible5.png",Texture.class);
        assets.load("collectible6.png",Texture.class);
        assets.load("gameboard.png", Texture.class);
        assets.load("token_recognition.png", Texture.class);
        assets.load("empty.png", Texture.class);

        assets.load("boat_home.png",Texture.class);
        assets.load("info.png",Texture.class);
        assets.load("timer_disabled.png",Texture.class);
        assets.load("timer_enabled.png", Texture.class);

        assets.load("settings.png", Texture.class);
        assets.load("enter_code.png", Texture.class);
        assets.load("back.png",Texture.class);
        assets.load("timer.png",Texture.class);
        // The map is read through the custom navigation loader instead of the default TMX loader,
        // so the TiledMap comes back in whatever form that loader builds.
        assets.setLoader(TiledMap.class, new NavTmxMapLoader(new InternalFileHandleResolver()));
        assets.load("maps/gameboard.tmx", TiledMap.class);

        Label.LabelStyle timerLblStyle;
        // game_font.fnt was loaded by the first finishLoading, which is why it can be fetched here
        // while the later items are still only queued.
        BitmapFont bitmapFont = assets.get("game_font.fnt", BitmapFont.class);
        skin.add("gameFont", bitmapFont);
        timerLblStyle = new Label.LabelStyle();
        timerLblStyle.font = skin.getFont("gameFont");
        // setColor changes the single shared BitmapFont, not the style, so all three styles below
        // draw in whatever colour was set last; here every call sets white.
        timerLblStyle.font.setColor(Color.WHITE);
        skin.add("timerLblStyle", timerLblStyle);

        Label.LabelStyle nonCurPlayerNameLabelStyle;
        nonCurPlayerNameLabelStyle = new Label.LabelStyle();
        nonCurPlayerNameLabelStyle.font = skin.getFont("gameFont");
        nonCurPlayerNameLabelStyle.font.setColor(Color.WHITE);
        skin.add("nonCurPlayerNameLabelStyle", nonCurPlayerNameLabelStyle);

        Label.LabelStyle curPlayerNameLabelStyle;
        curPlayerNameLabelStyle = new Label.LabelStyle();
        curPlayerNameLabelStyle.font = skin.getFont("gameFont");
        curPlayerNameLabelStyle.font.setColor(Color.WHITE);
        skin.add("curPlayerNameLabelStyle", curPlayerNameLabelStyle);

        assets.load("info.png",Texture.class);
        assets.load("timer_disabled.png",Texture.class);
        assets.load("timer_enabled.png", Texture.class);
        assets.load("button_background_white.png", Texture.class);
        assets.load("answer_block.png",Texture.class);
        assets.load("close.png",Texture.class);
        assets.load("correct_answer.png",Texture.class);
        assets.load("incorrect_answer.png", Texture.class);
        assets.load("camera.png",Texture.class);
        assets.load("correct.png",Texture.class);

        assets.load("forward.png",Texture.class);
        assets.load("backward.png",Texture.class);
        assets.load("left.png",Texture.class);
        assets.load("right.png",Texture.class);
        assets.load("start.png",Texture.class);
        assets.load("three_forward.png",Texture.class);
        assets.load("four_forward.png",Texture.class);
        assets.load("five_forward.png",Texture.class);
        assets.load("three_backward.png",Texture.class);
        assets.load("four_backward.png",Texture.class);
        assets.load("five_backward.png",Texture.class);
        assets.load("next.png",Texture.class);
        assets.load("back.png",Texture.class);
        assets.load("p1_win.png",Texture.class);
        assets.load("p2_win.png",Texture.class);
        assets.load("better_luck.png",Texture.class);
        assets.load("home.png",Texture.class);
        assets.load("replay.png",Texture.class);
        assets.load("pwins.png",Texture.class);
        assets.load("backboard.png",Texture.class);
        assets.load("backboard_completed.png",Texture.class);
        assets.load("backboard_for_sale.png",Texture.class);

        // Second blocking wait: everything queued since the first one, including question, tip and
        // map data, is loaded here on the calling thread before the screen is shown.
        assets.finishLoading();

    }

    @Override
    public void buildStage() {

        // Wall-clock start of the loading display, in milliseconds.
        begin = System.currentTimeMillis();
        BaseActor splash_screen = new BaseActor(assets.get("girls_tournament_splash.png",Texture.class));
        splash_screen.setPosition(0, 0);
        // Stretched to the stage size so the splash covers the whole view whatever the image's
        // pixel size.
        splash_screen.setWidth(getWidth());
        splash_screen.setHeight(getHeight());
        splash_screen.setScale(1);
        addActor(splash_screen);

        BaseActor logo = new BaseActor(assets.get("logo.png", Texture.class));

        logo.setPosition(50, 1300);
        addActor(logo);
        float logoHeight = logo.getHeight();
        float logoWidth = logo.getWidth();
        logo.setVisible(false);

        Label.LabelStyle loadingLabelStyle = new Label.LabelStyle(assets.get("game_font.fnt", BitmapFont.class), new Color(1,1,1,1));
        Label loadingLabel = new Label("Loading...", loadingLabelStyle);
        // The font scale follows the screen-to-world ratio so the text keeps its on-screen size in
        // world units.
        loadingLabel.setFontScale(1 * GameConfig.SCREEN_TO_WORLD_X);
        loadingLabel.setVisible(false);

        Image progBarBase = new Image(assets.get("progress_bar_base.png", Texture.class));
        progressBar = new Image(assets.get("progress_bar_alpha.png", Texture.class));

        // Stack draws its children on top of each other, so the alpha bar is painted over the base
        // and grows across it as its X scale rises.
        Stack progBarStack = new Stack(progBarBase,progressBar);

        Table table = new Table();
        table.setFillParent(true);
        table.align(Align.center);
        table.setWidth(GameConfig.WORLD_WIDTH*0.85f);
        table.pad(30);
        float tableWidth = table.getWidth();
        table.row().colspan(1).expand().fillX();
        table.row().colspan(1).expand().fillX();
        table.row();
        table.add(loadingLabel).padTop(230);
        table.row();
        table.add(progBarStack).expandX().fillX();

        addActor(table);
        // Read while the scale is still 1, before it is zeroed, so it records the full bar length.
        barWidth = progressBar.getWidth();
        // Starting at zero X scale hides the bar until the first progress animation runs.
        progressBar.setScaleX(0);
        if (progressBar != null){
            updateProgress();
        }



    }

    private void updateProgress() {
        // Builds a fresh half-second animation toward the manager's current progress. getProgress
        // runs from 0 to 1, so with 40% of the queue done the bar scales to 0.4 of its width while
        // the height scale stays at 1.
        ScaleToAction action = new ScaleToAction();
        action.setScale(assets.getProgress(), 1); // only change horizontally
        action.setDuration(0.5f);
        progressBar.addAction(action);
    }
    @Override
    public void render(float delta){
        // A new action is added every frame; each one starts from the bar's current scale, so the
        // bar eases toward the latest progress value.
        if (progressBar != null){
            updateProgress();
        }
        super.render(delta);
        // update the loading, return true if done
        if (assets.update()){
            // Reached when update reports nothing left to load; with both finishLoading calls in
            // the constructor this can already be the first frame.
            ScreenManager.getInstance().showScreen(Screens.MAIN_MENU);

        }
    }

}
