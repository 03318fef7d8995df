/*
 * Asks the player, after a single-player round, whether to carry on to the next round as part of a
 * competition, and shows this round's scores and the running total. buildStage lays out the panel,
 * and its two buttons lead either to the WIN screen or into competition(). competition() checks
 * the connection, reads the competitor's details from preferences and passes them to sendScore,
 * which submits this round's score with an asynchronous Retrofit call. The additionalInfo label
 * and the ok button are shared status state: they are hidden, shown and retitled as the request
 * moves from sending to success or error. Both are created in buildMenu, so buildStage must run
 * before any status method is called.
 */
package com.galreria.juicygems.screen;

import com.galreria.juicygems.JuicyGemsGame;
import com.galreria.juicygems.common.BaseActor;
import com.galreria.juicygems.common.Image_Taggable;
import com.galreria.juicygems.config.GameConfig;
import com.galreria.juicygems.player.AiPlayer;
import com.galreria.juicygems.utils.APIUtilsCore;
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
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SinglePlayerContinueStreak extends AbstractScreen {

    /**
     * Holds outerTable, which wraps the scroll pane that carries the whole content panel.
     */
    private final Container<Table> tableContainer = new Container<>();
    /**
     * Only assigned inside competition(), so it stays null until the ok button has been pressed
     * with a working connection.
     */
    public Preferences sharedPref;

    private int playerScore;
    private int aiScore;
    private int playerTotalScore;

    private ScrollPane scrollPane;

    private Table outerTable;
    private Table innerTable;

    private BaseActor backImg;

    private Label heading;
    private Label text;
    /**
     * These styles are built while the object is being constructed, so both fonts must already be
     * loaded in the shared asset manager; AssetManager.get throws if they are not.
     */
    private Label.LabelStyle headingStyle = new Label.LabelStyle(assets.get("game_font.fnt", BitmapFont.class), new Color(1, 1, 1, 1));
    private Label.LabelStyle paragraphStyle = new Label.LabelStyle(assets.get("roboto.fnt", BitmapFont.class), new Color(1, 1, 1, 1));

    /**
     * Padding in world units, scaled by the screen-to-world ratio so that it tracks screen size.
     */
    private final float rowPadding = GameConfig.SCREEN_TO_WORLD_X * 20;
    private float imageDimension;

    /**
     * Names of the preference stores: PREFERENCES holds the logged-in user's data and
     * COMP_PREFERENCES holds competition details keyed by that user's id.
     */
    public static final String PREFERENCES = "sharedPref";
    private static final String PUZZLE_PREFERENCES = "currentPuzzle";
    public static final String COMP_PREFERENCES = "compPref";

    public Preferences compPref;
    private String competitionType;
    private Preferences puzzlePref;
    private Label additionalInfo = new Label("", paragraphStyle);
    private String packName;
    private ImageButton ok;

    @Override
    public void buildStage() {
        new AssetManager().clear();
        clear();
        BaseActor background = new BaseActor(assets.get("background.png", Texture.class));
        background.setPosition(0, 0);
        background.setWidth(getWidth());
        background.setHeight(getHeight());
        background.setScale(1.0f);
        addActor(background);
        buildMenu();
    }

    private void buildMenu() {
        new AssetManager().clear();
        float containerWidth = GameConfig.WORLD_WIDTH * 0.8f;
        float containerHeight = GameConfig.WORLD_HEIGHT;

        imageDimension = (containerWidth / 3.0f) + rowPadding * 1.f;
        tableContainer.setSize(containerWidth, containerHeight);
        // Centres the container horizontally, at x = 0.1 * WORLD_WIDTH. Because containerHeight
        // equals WORLD_HEIGHT, the y value (WORLD_HEIGHT - containerHeight) / 5 works out to 0.
        tableContainer.setPosition((GameConfig.WORLD_WIDTH - containerWidth) / 2, (GameConfig.WORLD_HEIGHT - containerHeight) / 5);
        tableContainer.setRound(true);

        outerTable = new Table();
        outerTable.setHeight(tableContainer.getHeight());
        outerTable.align(Align.top);
        tableContainer.setActor(outerTable);
        //----Inner Table-----
        innerTable = new Table();
        innerTable.align(Align.left);

        Image_Taggable panelBackground = new Image_Taggable(assets.get("background.png", Texture.class));
        Table contentTable = new Table();
        contentTable.align(Align.center);
        contentTable.background(panelBackground.getDrawable());

        heading = new Label("Single Player Game", headingStyle);
        heading.setAlignment(Align.center);
        heading.setFontScale(GameConfig.SCREEN_TO_WORLD_X * 0.75f);
        heading.setWrap(true);
        contentTable.row().colspan(1).expand().fillX().pad(rowPadding);
        contentTable.add(heading).colspan(4).expand().fillX().align(Align.bottom);

        contentTable.row().colspan(1).expand().fillX().pad(rowPadding);
        text = new Label("Would you like to carry \non to the next round \nfor this single player \ngame as part of a competition?", paragraphStyle);
        contentTable.row().colspan(4).expand().fillX().pad(rowPadding);
        text.setAlignment(Align.center);
        text.setFontScale(GameConfig.SCREEN_TO_WORLD_X * 0.5f);
        text.setWrap(true);
        contentTable.add(text).colspan(4).expand().fillX().align(Align.center);

        contentTable.row().colspan(1).expand().fillX().pad(rowPadding);
        // Works out which seat is the AI, so the labels show human against enemy whatever the seat
        // order. If neither player is an AiPlayer, player1 is treated as the human.
        if (JuicyGemsGame.player1 instanceof AiPlayer) {
            playerScore = JuicyGemsGame.player2.getPoints();
            aiScore = JuicyGemsGame.player1.getPoints();
        } else {
            playerScore = JuicyGemsGame.player1.getPoints();
            aiScore = JuicyGemsGame.player2.getPoints();
        }
        // Adds this round's points to the streak total, without storing the result. For example, a
        // totalPoints of 120 and a playerScore of 30 show a total of 150.
        playerTotalScore = JuicyGemsGame.totalPoints + playerScore;
        String scoreText = "Your Score: " + playerScore + "\nEnemy Score: " + aiScore + "\nYour Total Score: " + playerTotalScore;
        Label score = new Label(scoreText, paragraphStyle);
        score.setFontScale(GameConfig.SCREEN_TO_WORLD_X * 0.5f);
        score.setAlignment(Align.center);
        contentTable.add(score).colspan(4).expand().fillX().align(Align.top);

        contentTable.row().colspan(1).expand().fillX().pad(rowPadding);
        additionalInfo = new Label("Please ensure you have internet connection before continuing!", paragraphStyle);
        additionalInfo.setAlignment(Align.center);
        additionalInfo.setFontScale(GameConfig.SCREEN_TO_WORLD_X * 0.4f);
        additionalInfo.setWrap(true);
        // Stays hidden until there is no connection or a score submission reports its progress.
        additionalInfo.setVisible(false);
        contentTable.add(additionalInfo).colspan(2).fillX();

        contentTable.row().colspan(1).expand().fillX().pad(rowPadding);

        //no button
        Image noImg = new Image(assets.get("close.png", Texture.class));
        Drawable draw = noImg.getDrawable();
        ImageButton no = new ImageButton(draw);
        // Returning false from touchDown means the listener does not claim the touch, so it
        // receives no touchUp or drag events for it.
        no.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent inputEvent, float x, float y, int pointer, int button) {
                ScreenManager.getInstance().showScreen(Screens.WIN);
                return false;
            }
        });
        // Both buttons are 144 by 160 times SCREEN_TO_WORLD_X, with width at 0.9 of height, and
        // each takes one of the row's columns.
        contentTable.add(no).colspan(1).size(GameConfig.SCREEN_TO_WORLD_X * 160 * 0.9f, GameConfig.SCREEN_TO_WORLD_X * 160).align(Align.top);

        //ok button
        Image okImg = new Image(assets.get("correct.png", Texture.class));
        Drawable drawOk = okImg.getDrawable();
        ok = new ImageButton(drawOk);
        ok.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent inputEvent, float x, float y, int pointer, int button) {
                new AssetManager().clear();
                // Goes through the connection check each time, including when the button is
                // pressed again after an error.
                competition();
                return false;
            }
        });
        contentTable.add(ok).colspan(1).size(GameConfig.SCREEN_TO_WORLD_X * 160 * 0.9f, GameConfig.SCREEN_TO_WORLD_X * 160).align(Align.top);
        contentTable.row().colspan(1).expand().fillX().pad(rowPadding);

        // Fixes the panel at 800 by 2500 times SCREEN_TO_WORLD_X; the scroll pane lets the player
        // flick through it whenever it is larger than the visible area.
        innerTable.add(contentTable).colspan(5).size(GameConfig.SCREEN_TO_WORLD_X * 500 * 1.6f, GameConfig.SCREEN_TO_WORLD_X * 500 * 5f).expandX().fillX().center().pad(10, 0, 10, 0);

        scrollPane = new ScrollPane(innerTable);
        scrollPane.setFlickScroll(true);
        // The first argument false puts the horizontal scroll bar at the top, and true puts the
        // vertical bar on the right.
        scrollPane.setScrollBarPositions(false, true);
        outerTable.add(scrollPane);

        addActor(tableContainer);
    }

    @Override
    public void dispose() {
        new AssetManager().clear();
        super.dispose();
    }

    private void competition(){
        // With no connection, the only change is to reveal the warning label; nothing is flagged
        // or sent.
        if(JuicyGemsGame.checkConnection()) {
            JuicyGemsGame.competitionGame = true;
            sharedPref = Gdx.app.getPreferences(PREFERENCES);
            compPref = Gdx.app.getPreferences(COMP_PREFERENCES);

            String userId = sharedPref.getString("userID", null);
            sharedPref.getString("password");
            sharedPref.getInteger("maps_completed");

            // Competition keys are the field prefix joined to the user id. A missing user id gives
            // keys ending in "null", and any entry that is absent arrives as null.
            String compName = compPref.getString("comp_name_" + userId, null);
            String compSchool = compPref.getString("comp_school_" + userId, null);
            String compTown = compPref.getString("comp_city_" + userId, null);
            String compCountry = compPref.getString("comp_country_" + userId, null);
            String compNumber = compPref.getString("comp_num_" + userId, null);

            // Submits only this round's playerScore, not playerTotalScore.
            sendScore(compName, compNumber, compTown, compCountry, compSchool, playerScore);
        } else {
            additionalInfo.setVisible(true);
        }
    }

    private void sendScore(String name, String compNum, String compTown, String compCountry, String school, int playerPoints) {
        System.out.println("Attempting to send scores.");
        // Hides ok while the request is pending. It is shown again only by showErrorSendingScore,
        // so a success leaves it hidden.
        showSendingScore();

        // Start time in seconds, captured by both callbacks to work out how long the status
        // message has already been on screen.
        float t0 = (System.currentTimeMillis() / 1000.f);

        try {
            // The name, number, town, country, school and points come from the arguments; every
            // other argument is a fixed literal.
            Call<Object> call = APIUtilsCore.getSendCompetitionDetailsService()
                    .scoreSubmissionAndroid(name, compNum, compTown, compCountry,
                            school, playerPoints, "None",
                            1, "None", "JUICY GEMS");

            // enqueue returns at once and the request runs in the background. The screen reacts
            // only through the callbacks below.
            call.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call call, Response response) {
                    float t1 = (System.currentTimeMillis() / 1000.f);
                    float dt = t1 - t0;
                    float displayDuration = 2;
                    // The delay is 2 seconds minus the elapsed time, floored at zero. For example,
                    // a dt of 0.5 gives 1.5 and a dt of 3 gives 0, so a slow reply is handled
                    // straight away.
                    float remainingDuration = Math.max(displayDuration - dt, 0);

                    Timer.schedule(new Timer.Task() {
                        @Override
                        public void run() {
                            // isSuccessful is true only for HTTP 2xx replies. Any other status
                            // gets the same error display as a transport failure.
                            if (response.isSuccessful()) {
                                System.out.println("Comp Info Sent Successfully!");
                                showNextScreen();
                            } else {
                                System.out.println("Something went wrong sending scores.");
                                showErrorSendingScore();
                            }
                        }
                    }, remainingDuration);
                }

                @Override
                public void onFailure(Call call, Throwable throwable) {
                    float t1 = (System.currentTimeMillis() / 1000.f);
                    float dt = t1 - t0;
                    float displayDuration = 2;
                    float remainingDuration = Math.max(displayDuration - dt, 0);

                    Timer.schedule(new Timer.Task() {
                        @Override
                        public void run() {
                            System.out.println("Comp scores not sent!");
                            showErrorSendingScore();
                        }
                    }, remainingDuration);

                }
            });
        } catch (Exception exception) {
            // Only catches exceptions thrown while building or enqueueing the call. In that case
            // the sending message stays up and ok stays hidden.
            exception.printStackTrace();
        }
    }

    private void showSendingScore(){
        additionalInfo.setText("Sending score. Please wait...");
        additionalInfo.setVisible(true);
        ok.setVisible(false);
    }

    private void showErrorSendingScore(){
        additionalInfo.setText("Something went wrong. Please try again.");
        additionalInfo.setVisible(true);
        // Showing ok again lets the player retry, which repeats the connection check and the
        // submission.
        ok.setVisible(true);
    }

    private void showNextScreen(){
        additionalInfo.setText("Sent.");
        additionalInfo.setVisible(true);
        // After one second, the streak is restarted before the GAME screen is shown.
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                JuicyGemsGame.restartGameStreak();
                ScreenManager.getInstance().showScreen(Screens.GAME);
            }
        }, 1);
    }
}
