/*
 * Shows the current puzzle's tile map under a title and back button, with the current player's
 * actor on a second stage drawn over the UI stage. The constructor builds the map stage and its
 * FitViewport, hands the stage to JuicyGemsGame and puts the player's actor on it, and may animate
 * the player's name. buildStage then lays out the UI stage and fits the map viewport into the
 * square left between the title table and the scan-code button. The static scanCodeHit flag gates
 * the scan-code button and is cleared again on resume and when the player's turn ends.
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
import com.badlogic.gdx.Preferences;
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
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

public class PuzzleScreen extends AbstractScreen implements PlayerActor.PlayerActions {

    /**
     * Set by the scan-code button's first touch. Together with scanCodeHit, it decides whether a
     * touch opens the recognition screen, starts the camera, or does nothing.
     */
    private boolean isinitialised = false;
    /**
     * Overwritten in the constructor by the current player, so the player1 value only holds while
     * field initialisers run.
     */
    Player player = JuicyGemsGame.player1;
    private static final String PUZZLE_PREFERENCES = "currentPuzzle";
    private boolean pointsAwarded = false;
    /**
     * Static, so it holds the map of the most recently built instance; indicatePlayerLabel reads
     * tile sizes from it.
     */
    static GameMap map;
	/**
	 * Static, so once any instance has animated the player name, later instances skip it until
	 * other code clears the flag.
	 */
	public static boolean alreadyShownScreen;
	private Table uiTable;
	private Table mapTable;
	private Label mapLabel;
	private Label packLabel;

    /**
     * On the first touch both blocks run in turn: the first opens the recognition screen and sets
     * isinitialised, so the second sees it as true. While scanCodeHit is false and the current
     * player is not an AiPlayer, the second block opens recognition when RecognitionScreen.moves
     * is non-empty and starts the camera otherwise. It then sets scanCodeHit, which blocks the
     * button until something resets it.
     */
    private SimpleImageButton scanCodeBtn = new SimpleImageButton(new Image(assets.get("enter_code.png", Texture.class)), new InputListener() {
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
			Boolean isPuzzleEnter = true;
        	if (!scanCodeHit && !isinitialised) {
				ScreenManager.getInstance().showScreen(Screens.RECOGNITION, isPuzzleEnter);
				isinitialised = true;
			}
            if(!scanCodeHit && !(JuicyGemsGame.curPlayer instanceof AiPlayer)) {
				if(isinitialised) {
					if (RecognitionScreen.moves.size() > 0) {
						ScreenManager.getInstance().showScreen(Screens.RECOGNITION, isPuzzleEnter);
					} else {
						JuicyGemsGame.triggerCamera(true);
					}
					scanCodeHit = true;
					JuicyGemsGame.curPlayer.clearActions();
				}
            }
            // Returning false means scene2d will not route the rest of this touch, such as
            // touchUp, to this listener.
            return false;
        }
    });

    private Preferences puzzlePref = Gdx.app.getPreferences(PUZZLE_PREFERENCES);
    /**
     * Shared by all instances and cleared by turnEnded and resume. While it is true, the scan-code
     * button ignores touches.
     */
    public static boolean scanCodeHit = false;
	private String mapName;
	Viewport tmapVP;
	Stage mapStage;

	public PuzzleScreen() {
        player = JuicyGemsGame.curPlayer;
        JuicyGemsGame.unPausePlayers(true);

        OrthographicCamera tmapCamera = new OrthographicCamera();
        map = JuicyGemsGame.map;

        // Read once here and shown by buildStage as the title text.
        mapName = puzzlePref.getString("mapName");

        TileMapActor tmap = new TileMapActor(map, tmapCamera);

		// FitViewport.update recentres the viewport within the given size. Restoring the old
		// screen x and y afterwards keeps the offset that positionTmapVP set.
		tmapVP = new FitViewport(map.mapWidth, map.mapHeight){
			@Override
			public void update(int screenWidth, int screenHeight, boolean centerCamera) {
				int x = getScreenX();
				int y = getScreenY();
				super.update(screenWidth, screenHeight, centerCamera);
				setScreenX(x);
				setScreenY(y);
			}
		};
		// The padding is added on both sides, so the map keeps a margin inside the fitted area.
		tmapVP.setWorldSize(map.mapWidth + GameConfig.MAP_PADDING_H*2, map.mapHeight + GameConfig.MAP_PADDING_V*2);
		mapStage = new Stage(tmapVP);

        mapStage.addActor(tmap);
        // This screen is made anew on each return to the map; the last one's map stage goes.
        JuicyGemsGame.setMapStage(mapStage);
        setupOnePlayer();
		if(!alreadyShownScreen) {
        	indicatePlayerLabel(JuicyGemsGame.curPlayer);
        	alreadyShownScreen = true;
		}
    }

	@Override
	public void buildStage() {
        puzzlePref = Gdx.app.getPreferences(PUZZLE_PREFERENCES);
        // Read on each build, so the back button returns to the map screen of whichever pack is
        // stored in preferences.
        final int packID = puzzlePref.getInteger("packID");

		BaseActor background = new BaseActor(assets.get("background_green.png", Texture.class));
		background.setPosition(0,0);
		background.setWidth(getWidth());
		background.setHeight(getHeight());
		background.setScale(1);
		addActor(background);

		uiTable = new Table();
		uiTable.align(Align.top);
		uiTable.setFillParent(true);
		uiTable.setWidth(GameConfig.WORLD_WIDTH);

		mapTable = new Table();
		mapTable.align(Align.top);

        Label.LabelStyle labelStyle = new Label.LabelStyle(assets.get("game_font.fnt", BitmapFont.class), new Color(1, 1, 1, 1));
        mapLabel = new Label(mapName, labelStyle);
        mapLabel.setAlignment(Align.center);
        mapLabel.setFontScale(GameConfig.SCREEN_TO_WORLD_X*0.9f);
        mapLabel.setWrap(true);
        mapTable.row().colspan(5).expandX().fillX();
        mapTable.add(mapLabel).colspan(2).fillX();

		final BaseActor backBtn = new BaseActor(assets.get("back.png", Texture.class));
		backBtn.setWidth(getWidth());
		backBtn.setHeight(getWidth());
		backBtn.setScale(0.16f);
		// Places the scaled button 12% of its scaled width from the left edge, and 1.12 times its
		// scaled height below the top.
		backBtn.setPosition(backBtn.getScaledWidth() * 0.12f, GameConfig.WORLD_HEIGHT - backBtn.getScaledHeight()*1.12f);
		backBtn.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
			    player.playerActor.clearActions();
			    ScreenManager.getInstance().showScreen(Screens.MAP, packID);
			    return false;
			}
		});

		uiTable.row().colspan(5).expandX().fillX();
		// Pads the title down by the back button's scaled height plus 20, so the two don't
		// overlap.
		uiTable.add(mapTable).colspan(5).padTop(backBtn.getScaledHeight()+20);
		// Packing fixes uiTable's height now, and positionTmapVP reads it straight after.
		uiTable.pack();

		addActor(backBtn);
		addActor(uiTable);
		addActor(scanCodeBtn);
		// Must come last, because the map's space is computed from the sizes of the table and
		// buttons added above.
		positionTmapVP();
	}

	/**
	 * Sizes the map viewport to a square that fits the band between the top of the scan-code
	 * button and the bottom of uiTable, then centres the fitted result in that band and across the
	 * width. Example: a 1080x1920 screen, uiTable height 300 and the button at y 0 with height 200
	 * give a band of 1420 and a size of 1080. With a square world the result is 1080x1080, so
	 * screenY = 200 + (1420 - 1080)/2 = 370 and screenX = 0.
	 */
	private void positionTmapVP() {
		float height = getViewport().getScreenHeight() - uiTable.getHeight() - (scanCodeBtn.getY() +scanCodeBtn.getHeight());
		float width = getViewport().getScreenWidth();

		int size = (int)Math.min(width, height);

		tmapVP.setScreenHeight(size);
		tmapVP.setScreenWidth(size);
		// The fitted area can come out smaller than the square on one side when the padded world
		// is not square, hence the size is read back.
		tmapVP.update(tmapVP.getScreenWidth(), tmapVP.getScreenHeight());
		int newHeight = tmapVP.getScreenHeight();
		int newWidth = tmapVP.getScreenWidth();

		float vAlignCentre = (getViewport().getScreenHeight() - uiTable.getHeight() - (scanCodeBtn.getY() + scanCodeBtn.getHeight()) - newHeight)/2;
		tmapVP.setScreenY((int) (scanCodeBtn.getY() +scanCodeBtn.getHeight() + vAlignCentre));

		float hAlignCentre = (getViewport().getScreenWidth() - newWidth)/2f;
		tmapVP.setScreenX((int) hAlignCentre);
	}

    /**
     * Puts the player's actor on the map stage, so it draws through the map viewport, and
     * subscribes this screen to its events; dispose removes the subscription.
     */
    private void setupOnePlayer() {
        mapStage.addActor(player.playerActor);
        player.playerActor.addPlayerActionListener(this);
    }

    /**
     * Shows the player's name at the middle of the map stage. Over 2.5 seconds it then moves the
     * label to the player's cell while shrinking its font scale to 0. The target is
     * column*tileWidth across and row*tileHeight plus half a tile up.
     */
    private void indicatePlayerLabel(Player player) {
        Label.LabelStyle labelStyle = new Label.LabelStyle(assets.get("game_font.fnt", BitmapFont.class), new Color(1, 1, 1, 1));
        Label playerLabel = new Label(player.toString(), labelStyle);
        playerLabel.setAlignment(Align.center);
        playerLabel.setFontScale(GameConfig.SCREEN_TO_WORLD_X*4);
        playerLabel.setPosition((mapStage.getWidth() - playerLabel.getWidth())/2, (mapStage.getHeight() /2));

        player.playerActor.getCurCell();
        mapStage.addActor(playerLabel);

        // move from centre to player position
        MoveToAction moveToAction = new MoveToAction();
        moveToAction.setPosition(player.playerActor.getColumn()*map.tileWidth, player.playerActor.getRow()*map.tileHeight + map.tileHeight/2f);
        moveToAction.setDuration(2.5f);


        FontScaleTo fontScaleTo = new FontScaleTo();

        fontScaleTo.setFontScaleTo(0);
        fontScaleTo.setDuration(2.5f);

        playerLabel.addAction(Actions.parallel(moveToAction, fontScaleTo));
    }

    /**
     * When GameMap.trashTokens is non-empty, makes this screen's player current again; in every
     * case it frees the scan-code button.
     */
    private void updateHUDPart1() {
        if(GameMap.trashTokens.size() > 0) {
            JuicyGemsGame.setCurPlayer(player);
        }
        scanCodeHit = false;
    }

    /**
     * When pointsAwarded is set, the refresh runs 1.5 seconds later through a libGDX Timer task;
     * otherwise it runs at once.
     */
    private void updateHUDPart2() {
        if(pointsAwarded) {
            Timer.schedule(new Timer.Task(){
                @Override
                public void run() {
                    updateCurPlayerPoints();
                }
            }, 1.5f);

        } else {
            updateCurPlayerPoints();
        }
    }

    /**
     * Replays the name animation for whoever is now current, but only while GameMap.trashTokens is
     * non-empty.
     */
    private void updateCurPlayerPoints() {
        if(GameMap.trashTokens.size() > 0) {
            indicatePlayerLabel(JuicyGemsGame.curPlayer);
        }
    }

	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
		// Keeps the map viewport at its own square size rather than the new window size, and the
		// overridden update keeps its x and y.
		tmapVP.update(tmapVP.getScreenWidth(), tmapVP.getScreenHeight());
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		getViewport().apply();
		super.act(delta);
		super.draw();

		tmapVP.apply();
		mapStage.act(delta);
		mapStage.draw();
	}

	@Override
	public void hide() {
		// Pauses the players while another screen is up; the constructor unpauses them.
		JuicyGemsGame.pausePlayers(true);
		super.hide();
	}

	@Override
    public void show() {
        super.show();
    }

    @Override
    public void resume() {
        super.resume();
		scanCodeHit = false;
		// Reapplies both viewports at the current size after the app resumes.
		resize(getViewport().getScreenWidth(), getViewport().getScreenHeight());
    }

    @Override
    public void dispose() {
        super.dispose();
        // Undoes the subscription made in setupOnePlayer.
        player.playerActor.removePlayerActionListener(this);
    }

	@Override
	public void turnEnded() {
		// A finished turn frees the scan-code button for the next scan.
		scanCodeHit = false;
	}

	@Override
	public void showPointsAwarded() {
	}
}
