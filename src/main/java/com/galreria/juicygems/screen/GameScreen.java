/*
 * Runs a turn-based two-player game screen with two stages: the inherited HUD stage holds the back
 * button, turn timer, player labels and scan-code button, and a separate mapStage with its own
 * FitViewport holds the tile map and both player actors. The screen registers itself as each
 * player actor's listener, so turnEnded pauses the countdown and showPointsAwarded queues
 * updateHUDPart1, which switches the current player and resets the timer, followed by
 * updateHUDPart2, which relabels the HUD. Much of the state is static and shared with
 * JuicyGemsGame and other screens: timeRemaining, scanCodeHit, ignoreTimer and the current player.
 * buildStage reads scanCodeBtn and tmapVP, so it must run after the constructor has set them.
 */
package com.galreria.juicygems.screen;

import com.galreria.juicygems.JuicyGemsGame;
import com.galreria.juicygems.common.BaseActor;
import com.galreria.juicygems.common.FontScaleTo;
import com.galreria.juicygems.common.SimpleImageButton;
import com.galreria.juicygems.common.TileMapActor;
import com.galreria.juicygems.config.GameConfig;
import com.galreria.juicygems.map.GameMap;
import com.galreria.juicygems.player.AiPlayer;
import com.galreria.juicygems.player.Player;
import com.galreria.juicygems.player.PlayerActor;
import com.galreria.juicygems.utils.ScreenManager;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

public class GameScreen extends AbstractScreen implements PlayerActor.PlayerActions {

    /**
     * While true, render skips the countdown; updateHUDPart1 clears it at every turn change.
     */
    public static boolean ignoreTimer = false;
    /**
     * Blocks further scan-button presses once the recognition screen has been reopened for pending
     * moves; cleared by updateHUDPart1 and resume.
     */
    public static boolean scanCodeHit = false;
    /**
     * Copied from JuicyGemsGame.map in the constructor; its size sets the map viewport's world
     * size and its tile size places the turn indicator.
     */
    static GameMap map;
    /**
     * Seconds left in the current turn; static, so it outlives a screen instance. It is reset to
     * 60 each turn and may go below zero before the screen switches.
     */
    public static double timeRemaining = 60;
    /**
     * Static, so only the first GameScreen ever constructed plays the opening turn indicator.
     */
    public static boolean alreadyShownScreen = false;
    private final SimpleImageButton scanCodeBtn;
    Player player1 = JuicyGemsGame.player1;
    Player player2 = JuicyGemsGame.player2;
    /**
     * This field keeps the reference captured at construction, while most methods read
     * JuicyGemsGame.curPlayer on every call; buildStage branches on this field.
     */
    Player curPlayer = JuicyGemsGame.curPlayer;
    private Label curPlayerLabel;
    private Label curPlayerPointsLabel;
    private Label totalPlayerPointsLabel;
    private Label nonCurPlayerPointsLabel;
    private Label timerLbl;
    private Label nonCurPlayerLabel;
    Viewport tmapVP;
    Stage mapStage;
    private Table uiTable;
    private Table nonCurPlayerTable;
    private Table curPlayerTable;

    /**
     * The first scan press only opens the recognition screen and sets this flag; later presses go
     * straight to the moves check.
     */
    private boolean isinitialised = false;
    /**
     * Set by turnEnded and whenever the timer is disabled; updateCurPlayerPoints clears it only if
     * trash tokens remain and the timer is enabled.
     */
    private boolean pausedTimer = false;
    /**
     * Set by addPointsAwardAnimation when points were given, making updateHUDPart2 wait 1.5 s
     * before relabeling.
     */
    private boolean pointsAwarded = false;

    public GameScreen() {
        scanCodeBtn = new SimpleImageButton(new Image(assets.get("enter_code.png", Texture.class)), new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                boolean isPuzzle = false;
                // The scan button does nothing while an AiPlayer is current or a scan is already
                // in progress.
                if (!scanCodeHit && !(JuicyGemsGame.curPlayer instanceof AiPlayer) && !isinitialised) {
                    ScreenManager.getInstance().showScreen(Screens.RECOGNITION, isPuzzle);
                    isinitialised = true;
                }
                // Because the block above sets isinitialised, this block also runs on the very
                // first press, straight after the recognition screen is shown.
                if (!scanCodeHit && !(JuicyGemsGame.curPlayer instanceof AiPlayer) && isinitialised) {

                    // If recognition left moves queued, the recognition screen is shown again and
                    // scanCodeHit locks the button; otherwise the camera is triggered for the
                    // board (isPuzzle false).
                    if (RecognitionScreen.moves.size() > 0) {
                        ScreenManager.getInstance().showScreen(Screens.RECOGNITION, isPuzzle);
                        scanCodeHit = true;
                    } else {
                        JuicyGemsGame.triggerCamera(false);

                    }
                    // Stops any running action on the current player, such as movement, whichever
                    // branch was taken.
                    JuicyGemsGame.curPlayer.clearActions();
                }


                // Returning false leaves the touch unclaimed, so the button gets no touchUp or
                // drag events for it.
                return false;
            }
        });
        new AssetManager().clear();
        JuicyGemsGame.unPausePlayers(false);

        //"The camera serves as the "window" through which the world will be rendered to the screen and is how we get
        //a view of the ongoing action."
        OrthographicCamera orthographicCamera = new OrthographicCamera();


        map = JuicyGemsGame.map;
        TileMapActor tileMapActor = new TileMapActor(map, orthographicCamera);


        // A viewport determines the size and position of the drawing area on the viewing device
        //FitViewport: Scaling to a desired aspect ratio.
        tmapVP = new FitViewport(map.mapWidth, map.mapHeight) {

            // Keep the screen position when updating so we can set screen-relative tile map viewport sizes
            @Override
            public void update(int screenWidth, int screenHeight, boolean centerCamera) {
                // FitViewport.update recentres the screen bounds; saving X and Y first and
                // restoring them afterwards keeps the offsets positionTmapVP computed, so an
                // update changes only the size.
                int x = getScreenX();
                int y = getScreenY();
                super.update(screenWidth, screenHeight, centerCamera);
                setScreenX(x);
                setScreenY(y);

            }
        };

        // Add padding around the map
        tmapVP.setWorldSize(map.mapWidth + GameConfig.MAP_PADDING_H * 2, map.mapHeight + GameConfig.MAP_PADDING_V * 2);

        // The map stage is also published through JuicyGemsGame.mapStage so other code can reach
        // it.
        mapStage = new Stage(tmapVP);
        mapStage.addActor(tileMapActor);
        // This screen is made anew on each return to the board; the last one's map stage goes.
        JuicyGemsGame.setMapStage(mapStage);

        // Must follow mapStage creation, since setupPlayers adds the actors to it.
        setupPlayers();

        // Initial label indicator to start
        if (!alreadyShownScreen) {
            // The indicator label is added to mapStage, which is why it can only run after the
            // stage exists.
            indicatePlayerLabel(JuicyGemsGame.curPlayer);
            alreadyShownScreen = true;
        }
    }

    @Override
    public void buildStage() {
        new AssetManager().clear();

        // Full-size backdrop, added first so every later HUD actor draws on top of it.
        BaseActor background = new BaseActor(assets.get("background_green.png", Texture.class));
        background.setPosition(0, 0);
        background.setWidth(getWidth());
        background.setHeight(getHeight());
        background.setScale(1);
        addActor(background);
        //
        // Setup top HUD (Back, timer, codes, etc)
        uiTable = new Table();
        uiTable.align(Align.top);
        uiTable.setFillParent(true);
        uiTable.setWidth(GameConfig.WORLD_WIDTH);

        nonCurPlayerTable = new Table();
        nonCurPlayerTable.align(Align.center);

        curPlayerTable = new Table();
        curPlayerTable.align(Align.top);


        Image backImg = new Image(assets.get("back.png", Texture.class));
        // Button used for back
        ImageButton backBtn = new ImageButton(backImg.getDrawable());

        backBtn.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // clear player actions
                player1.playerActor.clearActions();
                player2.playerActor.clearActions();

                // go back to the main menu and dispose this screen
                Screen currentScreen = JuicyGemsGame.game.getScreen();
                ScreenManager.getInstance().showScreen(Screens.MAIN_MENU);
                currentScreen.dispose();
                return false;
            }
        });

        Image timerImg = new Image(assets.get("timer.png", Texture.class));
        Label.LabelStyle lblStyle = new Label.LabelStyle(assets.get("game_font.fnt", BitmapFont.class), new Color(1, 1, 1, 1));

        // Guard against a negative remaining time. Example: timeRemaining -0.3 gives ceil -0.0 <=
        // 0, so the label shows 0:00; passing -0.3 on would floor -0.005 to -1 and show -1:00.
        if (Math.ceil(timeRemaining) <= 0) { // allow timer to "spill over" before ending game

            timerLbl = new Label(convertToTime(0), lblStyle);

        } else {

            // Example: 42.7 gives 0 minutes, and 42.7 rounds to 43, so the label shows 0:43.
            timerLbl = new Label(convertToTime(timeRemaining), lblStyle);
        }

        timerLbl.setAlignment(Align.center);
        timerLbl.setFontScale(GameConfig.SCREEN_TO_WORLD_X * 0.4f);

        //put background on widget instead
        timerLbl.getStyle().background = timerImg.getDrawable();

        // With the timer disabled, the timer widgets are hidden and pausedTimer stays true, so
        // render never counts down.
        if (JuicyGemsGame.timerDisabled == true) {
            timerImg.setVisible(false);
            timerLbl.setVisible(false);
            pausedTimer = true;

        }


        //OVERLAY 1 player text
        Label.LabelStyle notCurPlayerLabelStyle = new Label.LabelStyle(assets.get("game_font.fnt", BitmapFont.class),
                new Color(1, 1, 1, 1));
        // Shows the player who is not moving; updateCurPlayerPoints refreshes this text after each
        // switch.
        nonCurPlayerLabel = new Label(JuicyGemsGame.getNonCurPlayer().toString(), notCurPlayerLabelStyle);
        nonCurPlayerLabel.setAlignment(Align.center);
        nonCurPlayerLabel.setFontScale(GameConfig.SCREEN_TO_WORLD_X * 0.8f);

        // Add nonCur player to top table (u = upper)
        nonCurPlayerTable.add(nonCurPlayerLabel);

        //OVERLAY - 1 player points
        Label.LabelStyle nonCurPlayerPointsLabelStyle = new Label.LabelStyle(assets.get("game_font.fnt", BitmapFont.class),
                new Color(1, 1, 1, 1));
        nonCurPlayerPointsLabel = new Label(JuicyGemsGame.getNonCurPlayer().printCurPoints(), nonCurPlayerPointsLabelStyle);
        nonCurPlayerPointsLabel.setAlignment(Align.center);
        nonCurPlayerPointsLabel.setFontScale(GameConfig.SCREEN_TO_WORLD_X * 0.3f);

        nonCurPlayerTable.row();
        // Add nonCur player to top table (u = upper)
        nonCurPlayerTable.add(nonCurPlayerPointsLabel);


        //OVERLAY 2 player text
        Label.LabelStyle curPlayerLabelStyle = new Label.LabelStyle(assets.get("game_font.fnt", BitmapFont.class),
                new Color(1, 1, 1, 1));
        curPlayerLabel = new Label(JuicyGemsGame.curPlayer.toString(), curPlayerLabelStyle);
        curPlayerLabel.setAlignment(Align.center);
        curPlayerLabel.setFontScale(GameConfig.SCREEN_TO_WORLD_X * 1.4f);

        // Add cur player to top table (l = lower)
        curPlayerTable.add(curPlayerLabel);

        //OVERLAY 2 - current player points
        Label.LabelStyle curPlayerPointsLabelStyle = new Label.LabelStyle(assets.get("game_font.fnt", BitmapFont.class),
                new Color(1, 1, 1, 1));
        curPlayerPointsLabel = new Label(JuicyGemsGame.curPlayer.printCurPoints(), curPlayerPointsLabelStyle);
        curPlayerPointsLabel.setAlignment(Align.center);
        curPlayerPointsLabel.setFontScale(GameConfig.SCREEN_TO_WORLD_X * 0.9f);


        curPlayerTable.row();
        // Add players points to top table - l = lower
        curPlayerTable.add(curPlayerPointsLabel);


        // Total score points
        Label.LabelStyle totalScorePointsLabelStyle = new Label.LabelStyle(assets.get("game_font.fnt", BitmapFont.class),
                new Color(1, 1, 1, 1));
        // Starts from JuicyGemsGame.totalPoints alone; updateHUDPart1 later adds the current
        // round's points through getTotalScore.
        totalPlayerPointsLabel = new Label("Total = " + JuicyGemsGame.totalPoints, totalScorePointsLabelStyle);
        totalPlayerPointsLabel.setAlignment(Align.center);
        float totalScoreSize;
        // The total is large when drawn in the current player's table and small when drawn under
        // the other player.
        if (curPlayer instanceof AiPlayer) {
            totalScoreSize = .25f;
        } else {

            totalScoreSize = .5f;
        }
        totalPlayerPointsLabel.setFontScale(GameConfig.SCREEN_TO_WORLD_X * totalScoreSize);
        // Show the total with the human player's table


        if (curPlayer instanceof AiPlayer) {
            nonCurPlayerTable.row();
            nonCurPlayerTable.add(totalPlayerPointsLabel);
        } else {
            curPlayerTable.row();
            curPlayerTable.add(totalPlayerPointsLabel);
        }


        // Row one holds the back button, the other player's table (spanning three columns) and the
        // timer; row two holds the current player's table across all five columns, with sizes
        // scaled by SCREEN_TO_WORLD_X.
        uiTable.row().colspan(5).expandX().fillX();
        uiTable.add(backBtn).colspan(1).size(GameConfig.SCREEN_TO_WORLD_X * 160, GameConfig.SCREEN_TO_WORLD_X * 160);
        uiTable.add(nonCurPlayerTable).colspan(3).minHeight(GameConfig.SCREEN_TO_WORLD_X * 210);
        uiTable.add(timerLbl).colspan(1).size(GameConfig.SCREEN_TO_WORLD_X * 160, GameConfig.SCREEN_TO_WORLD_X * 160);
        uiTable.row().colspan(5).expandX().fillX();
        uiTable.add(curPlayerTable).colspan(5).minHeight(GameConfig.SCREEN_TO_WORLD_X * 275);
        // Packing sets the table height now, which positionTmapVP needs to work out the space left
        // for the map.
        uiTable.pack();


        addActor(uiTable);
        addActor(scanCodeBtn);
        // Runs last because it reads the packed uiTable height and the scan button's position and
        // size.
        positionTmapVP();
    }

    // This viewport is used position our game map and player actors
    private void positionTmapVP() {

        //Determine remaining vertical screen space and set viewport size
        float tMapVSpace = getViewport().getScreenHeight()
                - uiTable.getHeight() - (scanCodeBtn.getY() + scanCodeBtn.getHeight());

        // Use the smallest dimension for a square viewport
        int size = (int) Math.min(getViewport().getScreenWidth(), tMapVSpace);

        // Square map area: with a screen width of 1080 and 1120 free, the side is min(1080, 1120)
        // = 1080.
        tmapVP.setScreenHeight(size);
        tmapVP.setScreenWidth(size);
        // Update based on what the screen size values are set to
        tmapVP.update(tmapVP.getScreenWidth(), tmapVP.getScreenHeight());

        // Now determine offsets after viewport has been resized relative to other UI elements
        // (i.e. to center vertically we use stage view height & offset)
        float yOffset = getViewport().getScreenHeight()
                - uiTable.getHeight() - (scanCodeBtn.getY() + scanCodeBtn.getHeight())
                - tmapVP.getScreenHeight();
        // Continuing the example: yOffset = 1120 - 1080 = 40 and xOffset = 1080 - 1080 = 0, so the
        // map sits at screenY 300 + 20 = 320 and screenX 0.
        float xOffset = getViewport().getScreenWidth() - tmapVP.getScreenWidth();

        tmapVP.setScreenY((int) (scanCodeBtn.getY() + scanCodeBtn.getHeight() + yOffset / 2));
        tmapVP.setScreenX((int) (xOffset / 2));

    }

    /**
     * Registering this screen as listener is what routes turnEnded and showPointsAwarded here;
     * dispose removes both registrations.
     */
    private void setupPlayers() {

        mapStage.addActor(player1.playerActor);
        player1.playerActor.addPlayerActionListener(this);
        mapStage.addActor(player2.playerActor);
        player2.playerActor.addPlayerActionListener(this);

    }

    /**
     * Shows a large name label at the centre of the map stage that, over 2.5 s, moves and shrinks
     * in parallel toward the given player's tile.
     */
    private void indicatePlayerLabel(Player curPlayer) {

        // Indicate turn visually with temporary indicator
        Label.LabelStyle labelStyle = new Label.LabelStyle(assets.get("game_font.fnt", BitmapFont.class),
                new Color(1, 1, 1, 1));
        Label turnCurLabel = new Label(curPlayer.toString(), labelStyle);
        turnCurLabel.setAlignment(Align.center);
        turnCurLabel.setFontScale(GameConfig.SCREEN_TO_WORLD_X * 4.0f);
        // Center temp label on stage (not going to be moved around via row/col)
        turnCurLabel.setPosition(mapStage.getWidth() / 2 - turnCurLabel.getWidth() / 2,
                mapStage.getHeight() / 2);

        curPlayer.playerActor.getCurCell();
        mapStage.addActor(turnCurLabel);

        MoveToAction moveToActionLabel = new MoveToAction();
        // Target is the tile's left edge and vertical middle. Example: column 3, row 2, 64-pixel
        // tiles gives (192, 160).
        moveToActionLabel.setPosition(curPlayer.playerActor.getColumn() * map.tileWidth,
                (curPlayer.playerActor.getRow() * map.tileHeight) + map.tileHeight / 2.0f);
        moveToActionLabel.setDuration(2.5f);

        FontScaleTo fontScaleAction = new FontScaleTo();
        fontScaleAction.setFontScaleTo(0.0f);
        fontScaleAction.setDuration(2.5f);

        turnCurLabel.addAction(Actions.parallel(moveToActionLabel, fontScaleAction));

    }


    /**
     * The point labels are refreshed before the player switch, so they still show the player who
     * just finished.
     */
    private void updateHUDPart1() {

        curPlayerPointsLabel.setText(JuicyGemsGame.curPlayer.printCurPoints());
        totalPlayerPointsLabel.setText("Total = " + getTotalScore());


        // The other player's points are refreshed here only during an AI turn and only once they
        // exceed zero.
        if (JuicyGemsGame.curPlayer instanceof AiPlayer && (JuicyGemsGame.getNonCurPlayer().getPoints() > 0))
            nonCurPlayerPointsLabel.setText(JuicyGemsGame.getNonCurPlayer().printCurPoints());

        // switch players while there are trash tokens left
        if (GameMap.trashTokens.size() > 0) {

            // The turn passes to the other player only while trash tokens remain on the map.
            JuicyGemsGame.setCurPlayer(JuicyGemsGame.getNonCurPlayer());
        }
        ignoreTimer = false;
        // Each turn starts with a full 60 seconds, and the label shows 1:00 at once rather than
        // waiting for the next tick.
        timeRemaining = 60;
        timerLbl.setText(convertToTime(60));
        scanCodeHit = false;

    }

    /**
     * Runs after updateHUDPart1, so the labels it sets belong to the newly current player.
     */
    private void updateHUDPart2() {
        if (pointsAwarded) {

            // wait before updating when points were awarded
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    updateCurPlayerPoints();
                }
            }, 1.5f);
        } else {
            //no pause necessary!
            updateCurPlayerPoints();
        }
    }

    private void updateCurPlayerPoints() {

        nonCurPlayerLabel.setText(JuicyGemsGame.getNonCurPlayer().toString());
        nonCurPlayerPointsLabel.setText(JuicyGemsGame.getNonCurPlayer().printCurPoints());
        curPlayerLabel.setText(JuicyGemsGame.curPlayer.toString());
        curPlayerPointsLabel.setText(JuicyGemsGame.curPlayer.printCurPoints());
        // Tests the player whose turn just ended, and moves the total label between the two
        // tables, resizing it for its new place.
        if (JuicyGemsGame.getNonCurPlayer() instanceof AiPlayer) {
            totalPlayerPointsLabel.setFontScale(GameConfig.SCREEN_TO_WORLD_X * 0.5f);
            //Remove and switch tables

            nonCurPlayerTable.removeActor(totalPlayerPointsLabel);
            curPlayerTable.row();
            curPlayerTable.add(totalPlayerPointsLabel);
        } else {
            totalPlayerPointsLabel.setFontScale(GameConfig.SCREEN_TO_WORLD_X * 0.25f);
            curPlayerTable.removeActor(totalPlayerPointsLabel);
            nonCurPlayerTable.row();
            nonCurPlayerTable.add(totalPlayerPointsLabel);
        }
        // The new player's indicator is shown, and the countdown restarted, only while trash
        // tokens remain.
        if (GameMap.trashTokens.size() > 0) {

            // Indicate the new player
            indicatePlayerLabel(JuicyGemsGame.curPlayer);
            if (JuicyGemsGame.timerDisabled == false) {
                pausedTimer = false;
            } else {
                pausedTimer = true;
            }
        }
    }

    /**
     * Adds to totalPoints the points of the current player, or of the other player when the
     * current one is an AiPlayer. Example: totalPoints 120 plus 30 gives 150.
     */
    private int getTotalScore() {
        int currentTotalPoints;
        if (JuicyGemsGame.curPlayer instanceof AiPlayer) {
            currentTotalPoints = JuicyGemsGame.getNonCurPlayer().getPoints();
        } else {
            currentTotalPoints = JuicyGemsGame.curPlayer.getPoints();
        }

        return JuicyGemsGame.totalPoints  + currentTotalPoints;
    }

    /**
     * The HUD viewport is resized by the superclass; the map viewport is re-updated with its own
     * stored size, so the override keeps its position and positionTmapVP is not rerun.
     */
    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        tmapVP.update(tmapVP.getScreenWidth(), tmapVP.getScreenHeight());
    }

    /**
     * Each stage applies its own viewport before drawing, because the HUD and the map use
     * different screen areas; the map is drawn second, on top of the HUD.
     */
    @Override
    public void render(float deltaSecs) {

        //reset OpenGLES screen area to be drawn with the color black
        Gdx.gl.glClearColor(0, 0, 0, 1);

        //Clear screen area with the color black
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Draw our top bar
        getViewport().apply();
        super.act(deltaSecs);
        super.draw();

        tmapVP.apply();
        mapStage.act(deltaSecs);
        mapStage.draw();

        // Update timer
        if (!pausedTimer && !ignoreTimer) {
            updateTimer(deltaSecs);
        }
    }

    private void updateTimer(float deltaSecs) {
        // Time passes only while the current player is neither paused nor moving.
        if (!JuicyGemsGame.curPlayer.isPaused() && !JuicyGemsGame.curPlayer.isMoving()) {
            timeRemaining -= deltaSecs;
            double secondsRoundUp = Math.ceil(timeRemaining);

            // Rounding up keeps 0:01 on the label until time actually reaches zero. Example: 0.4
            // minus a 0.5 s frame gives -0.1, whose ceil is -0.0, so the recognition screen is
            // shown.
            if (secondsRoundUp <= 0) { // allow timer to "spill over" before ending game
                ScreenManager.getInstance().showScreen(Screens.RECOGNITION, false);
            } else {
                timerLbl.setText(convertToTime(secondsRoundUp));
            }
        }
    }

    /**
     * Example: 75 gives floor(1.25) = 1 minute and 15 seconds, "015" trimmed to its last two
     * characters "15", so "1:15".
     */
    private String convertToTime(double seconds) {
        int timeRemainingMins = (int) Math.floor(Math.round(seconds) / 60f);
        String remainingSeconds = "0" + (int) (Math.round(seconds) % 60);
        int valLen = remainingSeconds.length();
        // minutes, then seconds padded to two digits
        return timeRemainingMins + ":" + remainingSeconds.substring(valLen - 2);
    }

    @Override
    public void hide() {
        // Players are paused whenever this screen leaves the display.
        JuicyGemsGame.pausePlayers(false);
        super.hide();
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void resume() {
        super.resume();
        // The scan button is unlocked again on return from another screen, and both viewports are
        // re-sized.
        scanCodeHit = false;
        resize(getViewport().getScreenWidth(), getViewport().getScreenHeight());
    }

    @Override
    public void dispose() {
        super.dispose();
        new AssetManager().clear();

        // The players are shared JuicyGemsGame objects that outlive this screen, so the listeners
        // are removed so they stop calling back into the disposed screen.
        player1.playerActor.removePlayerActionListener(this);
        player2.playerActor.removePlayerActionListener(this);

    }

    // Player interface methods
    @Override
    public void turnEnded() {
        pausedTimer = true;
    }

    @Override
    public void showPointsAwarded() {


        // Points and indicators can now be updated in the HUD
        curPlayerPointsLabel.addAction(Actions.after(Actions.run(this::updateHUDPart1)));
        curPlayerPointsLabel.addAction(Actions.after(Actions.run(this::updateHUDPart2)));
    }

    /**
     * Shows a "+points" label at the centre of the map stage; when points are positive it flies
     * toward the given table while shrinking over 2.5 s, and it sets pointsAwarded.
     */
    private void addPointsAwardAnimation(Player player, Table nonCurPlayerTable, Label nonCurPlayerPointsLabel) {

        int playerPoints = player.getPoints();
        Label.LabelStyle labelStyle;
        Label ptsAwardedLbl;
        // The parameter shadows the field, so this comparison tells whether the target is the
        // other player's table.
        if (nonCurPlayerTable == this.nonCurPlayerTable) {
            labelStyle = new Label.LabelStyle(assets.get("game_font.fnt", BitmapFont.class),
                    new Color(1, 1, 1, 1));
        } else {

            labelStyle = new Label.LabelStyle(assets.get("game_font.fnt", BitmapFont.class),
                    new Color(1, 1, 1, 1));
        }
        ptsAwardedLbl = new Label("+" + String.valueOf(playerPoints), labelStyle);
        // Center temp label on stage
        ptsAwardedLbl.setPosition(mapStage.getWidth() / 2 - ptsAwardedLbl.getWidth() / 2,
                mapStage.getHeight() / 2);
        if (playerPoints > 0) {

            pointsAwarded = true;
            ptsAwardedLbl.setAlignment(Align.center);
            ptsAwardedLbl.setFontScale(GameConfig.SCREEN_TO_WORLD_X * 5.0f);

            // Validation brings the table's position and size up to date before they are used for
            // the animation target.
            nonCurPlayerTable.validate();
            addActor(ptsAwardedLbl);

            MoveToAction moveToActionLabel = new MoveToAction();
            moveToActionLabel.setPosition(nonCurPlayerTable.getX() + nonCurPlayerTable.getWidth() / 2.25f + nonCurPlayerTable.getWidth() / 2,
                    nonCurPlayerTable.getY());
            moveToActionLabel.setDuration(2.5f);

            FontScaleTo fontScaleAction = new FontScaleTo();
            fontScaleAction.setFontScaleTo(0.0f);
            fontScaleAction.setDuration(2.5f);

            ptsAwardedLbl.addAction(Actions.parallel(moveToActionLabel, fontScaleAction));
        } else {
            // With zero points the "+0" label is added without any movement or scaling.
            addActor(ptsAwardedLbl);
            ptsAwardedLbl.addAction(Actions.run(() -> {
            }));
        }
    }

}
