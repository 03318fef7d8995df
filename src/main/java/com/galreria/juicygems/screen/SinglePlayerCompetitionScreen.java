/*
 * Shown after a single-player game. It displays a heading, a prompt asking whether to submit the
 * result to a competition, the human's score, the AI's score and the running total, plus close and
 * accept buttons, inside a scrolling table. buildStage opens both preference files before
 * buildMenu, because buildMenu writes the running total to the shared preferences. Close goes to
 * the win screen. Accept marks the competition preferences as a single-player submission, then
 * calls JuicyGemsGame.showDetails.
 */
package com.galreria.juicygems.screen;

import com.galreria.juicygems.JuicyGemsGame;
import com.galreria.juicygems.common.BaseActor;
import com.galreria.juicygems.config.GameConfig;
import com.galreria.juicygems.player.AiPlayer;
import com.galreria.juicygems.utils.ScreenManager;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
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

public class SinglePlayerCompetitionScreen extends AbstractScreen {

    /**
     * Preference file names; PREFERENCES is the same name SelectPackScreen uses for its shared
     * preferences.
     */
    public static final String PREFERENCES = "sharedPref";
    public static final String COMP_PREFERENCES = "compPref";

    //Score Pref
    public Preferences sharedPref;
    public Preferences compPref;

    private ScrollPane scrollPane;

    private Label text, heading;

    private Table outerTable;
    private Table innerTable;
    private final Container<Table> tableContainer = new Container<Table>();
    private final float rowPadding = GameConfig.SCREEN_TO_WORLD_X * 20;

    private float imageDimension;

    private BaseActor backImg;

    /**
     * Built in a field initializer, so game_font.fnt must be available from assets when the screen
     * is constructed, not just when it is built.
     */
    private Label.LabelStyle headingStyle = new Label.LabelStyle(assets.get("game_font.fnt", BitmapFont.class), new Color(1, 1, 1, 1));

    private Label.LabelStyle paragraphStyle = new Label.LabelStyle(assets.get("game_font.fnt", BitmapFont.class), new Color(1, 1, 1, 1));


    private int playerScore;
    private int aiScore;
    private int playerTotalScore;

    @Override
    public void buildStage() {

        new AssetManager().clear();
        clear();
        BaseActor bg = new BaseActor(assets.get("background_green.png", Texture.class));
        bg.setPosition(0,0);
        bg.setWidth(getWidth());
        bg.setHeight(getHeight());
        bg.setScale(1f);
        addActor(bg);

        compPref = Gdx.app.getPreferences(COMP_PREFERENCES);
        sharedPref = Gdx.app.getPreferences(PREFERENCES);

        buildMenu();

    }


    private void buildMenu(){

        new AssetManager().clear();
        //table and widget properties
        float tableWidth = GameConfig.WORLD_WIDTH * 0.8f;
        // 80% of the world width and the full world height, so tableY below works out to 0.
        float tableHeight = GameConfig.WORLD_HEIGHT;
        float tableX = (GameConfig.WORLD_WIDTH - tableWidth) / 2;
        float tableY = (GameConfig.WORLD_HEIGHT - tableHeight) / 5;

        imageDimension = tableWidth / 3 + (rowPadding * 1);

        tableContainer.setSize(tableWidth, tableHeight);
        tableContainer.setPosition(tableX, tableY);
        tableContainer.setRound(true);

        outerTable = new Table();
        outerTable.setHeight(tableContainer.getHeight());

        outerTable.align(Align.top);
        tableContainer.setActor(outerTable);

        innerTable  = new Table();
        innerTable.align(Align.left);
        Table contentTable  = new Table();
        contentTable.align(Align.left);

        heading = new Label("Single Player Game", headingStyle);
        heading.setAlignment(Align.center);
        heading.setFontScale(GameConfig.SCREEN_TO_WORLD_X*0.75f);
        heading.setWrap(true);
        contentTable.add(heading).colspan(4).expand().fillX().align(Align.bottom);

        // The line breaks are explicit; wrapping also applies if a line is wider than its cell.
        text = new Label("Would you like to \nsubmit your details and \nresults for this \nsingle player game as \npart of a competition?", paragraphStyle);
        contentTable.row().colspan(1).expand().fillX().pad(rowPadding);
        text.setAlignment(Align.center);
        text.setFontScale(GameConfig.SCREEN_TO_WORLD_X*0.45f);
        text.setWrap(true);
        contentTable.add(text).colspan(2).expand().fillX().align(Align.center);

        contentTable.row().colspan(1).expand().fillX().pad(rowPadding);

        // The human's score is taken from whichever player is not the AI; when player1 is an
        // AiPlayer, player2 is treated as the human.
        if(JuicyGemsGame.player1 instanceof AiPlayer) {
            playerScore = JuicyGemsGame.player2.getPoints();
            aiScore = JuicyGemsGame.player1.getPoints();
        }else {
            playerScore = JuicyGemsGame.player1.getPoints();
            aiScore = JuicyGemsGame.player2.getPoints();
        }
        playerTotalScore = JuicyGemsGame.totalPoints;

        // The running total is stored under playerPoints and flushed at once, so it persists
        // before either button is pressed.
        sharedPref.putInteger("playerPoints", JuicyGemsGame.totalPoints);
        sharedPref.flush();
        Label score = new Label("Your Score: " + playerScore + "\nEnemy Score: " + aiScore + "\nYour Total Score: " + playerTotalScore, paragraphStyle);
        score.setFontScale(GameConfig.SCREEN_TO_WORLD_X * 0.45f);
        score.setAlignment(Align.center);
        contentTable.add(score).colspan(4).expand().fillX().align(Align.top);
        contentTable.row().colspan(1).expand().fillX().pad(rowPadding);


        ImageButton close = new ImageButton(new Image(assets.get("close.png", Texture.class)).getDrawable());
        close.addListener( new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ScreenManager.getInstance().showScreen(Screens.WIN);
                return false;
            }
        });
        // Buttons are 144 × 160 screen units (90% as wide as tall), scaled to world units.
        contentTable.add(close).colspan(1).size(GameConfig.SCREEN_TO_WORLD_X*160 * 0.9f,GameConfig.SCREEN_TO_WORLD_X*160).align(Align.top);


        ImageButton accept = new ImageButton(new Image(assets.get("correct.png", Texture.class)).getDrawable());
        accept.addListener( new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The flags are flushed before showDetails is called, so they are stored by the
                // time it runs.
                compPref.putString("game_type", "singlePlayer");
                compPref.putBoolean("detailsCheck", true);
                compPref.flush();
                JuicyGemsGame.showDetails();
                return false;
            }
        });
        contentTable.add(accept).colspan(1).size(GameConfig.SCREEN_TO_WORLD_X*160 * 0.9f,GameConfig.SCREEN_TO_WORLD_X*160).align(Align.top);

        contentTable.row().colspan(1).expand().fillX().pad(rowPadding);
        // The content cell is 800 × 2500 screen units scaled to world units, taller than the world
        // height, so the scroll pane has room to scroll.
        innerTable.add(contentTable).size(GameConfig.SCREEN_TO_WORLD_X * 500 * 1.6f, GameConfig.SCREEN_TO_WORLD_X * 500 * 5f).expandX().fillX().center().pad(10,0,10,0);

        scrollPane = new ScrollPane(innerTable);
        scrollPane.setFlickScroll(true);
        scrollPane.setScrollBarPositions(false, true);
        outerTable.add(scrollPane);

        addActor(tableContainer);

    }

}
