/*
 * Shows a congratulations panel after a pack is finished, inside a scrollable table over a green
 * background. Pack name and type come from the "currentPuzzle" preferences. A case-insensitive
 * match of the type against "Competition" decides whether the explanation text and the connection
 * notice are shown, and what the tick button does. For a competition pack, the button sends an
 * asynchronous request to deactivate the stored pack password, records in "compPref" that details
 * are to be collected, and opens the details flow; any other pack goes back to the pack screen. A
 * successful deactivation reply later posts a switch to the map screen of that pack onto the
 * render thread.
 */
package com.galreria.juicygems.screen;

import com.galreria.juicygems.JuicyGemsGame;
import com.galreria.juicygems.common.BaseActor;
import com.galreria.juicygems.config.GameConfig;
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
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.Align;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PackCompetitionScreen extends AbstractScreen {

    private static final String PUZZLE_PREFERENCES = "currentPuzzle";
    public static final String PREFERENCES = "sharedPref";
    public static final String COMP_PREFERENCES = "compPref";

    public Preferences sharedPref;
    public Preferences compPref;
    private Preferences puzzlePref;

    private String fullname;
    private String school;
    private String city;
    private String country;
    private String mobileNum;
    private String packName;
    private String packType;
    private String competitionType;

    private float imageDimension;

    private BaseActor backImg;
    private Container<Table> tableContainer = new Container<>();
    private Table outerTable;
    private Table innerTable;
    private ScrollPane scrollPane;

    private final float rowPadding = 20 * GameConfig.SCREEN_TO_WORLD_X;

    /**
     * Both styles use the same bitmap font in opaque white; they differ only in the font scale
     * each label sets.
     */
    private Label.LabelStyle headingStyle = new Label.LabelStyle(assets.get("game_font.fnt", BitmapFont.class), new Color(1, 1, 1, 1));
    private Label.LabelStyle paragraphStyle = new Label.LabelStyle(assets.get("game_font.fnt", BitmapFont.class), new Color(1, 1, 1, 1));
    private Label noConnection = new Label("", paragraphStyle);
    private Label heading;
    private Label subHeading;
    private Label text;

    /**
     * The skin is loaded when the screen is constructed and owned by this screen, which is why
     * dispose releases it. The text field style takes its cursor drawable and default background
     * from it.
     */
    private Skin skin = new Skin(Gdx.files.internal("skin/uiskin.json"));
    private TextField.TextFieldStyle textFieldStyle = new TextField.TextFieldStyle(assets.get("roboto.fnt", BitmapFont.class), new Color(1, 1, 1, 1),
            skin.newDrawable("cursor", Color.BLACK), null, skin.get("default", TextField.TextFieldStyle.class).background);

    private int playerScore;
    private int aiScore;
    private int playerTotalScore;
    private long start_time;

    public DeactivatePasswordInterface service;
    public boolean compPack;

    @Override
    public void buildStage() {

        puzzlePref = Gdx.app.getPreferences(PUZZLE_PREFERENCES);
        packName = puzzlePref.getString("packName");
        sharedPref = Gdx.app.getPreferences(PREFERENCES);
        start_time = sharedPref.getLong("startTime");
        compPref = Gdx.app.getPreferences(COMP_PREFERENCES);


        packType = puzzlePref.getString("packType");
        System.out.println("The Pack Now is: " + packType);

        // Resets the password status and flushes at once, so the false value is stored before the
        // menu is built.
        sharedPref.putBoolean("passwordStatus", false);
        sharedPref.flush();
        puzzlePref.getInteger("packID");
        sharedPref.getString("password");
        int mapsCompleted = sharedPref.getInteger("maps_completed");
        System.out.println("Completed Maps: " + mapsCompleted);
        // Runs before any actor is added in this method, so the background and the panel are the
        // first actors placed afterwards.
        clear();

        BaseActor allBackground = new BaseActor(assets.get("background_green.png", Texture.class));
        allBackground.setPosition(0, 0);
        allBackground.setWidth(this.getWidth());
        allBackground.setHeight(this.getHeight());
        allBackground.setScale(1);
        addActor(allBackground);
        buildMenu();

    }

    private void buildMenu() {

        new AssetManager().clear();

        float width = GameConfig.WORLD_WIDTH * 0.8f;
        float height = GameConfig.WORLD_HEIGHT;
        // One third of the panel width plus one padding; with a width of 800 and a padding of 20,
        // this gives about 286.7.
        imageDimension = (width / 3) + rowPadding * 1;

        tableContainer.setSize(width, height);
        // The container height equals WORLD_HEIGHT, so (WORLD_HEIGHT - height) / 5 is 0 and the
        // panel sits at the bottom edge, centred horizontally.
        tableContainer.setPosition((GameConfig.WORLD_WIDTH - width) / 2f, (GameConfig.WORLD_HEIGHT - height) / 5f);
        tableContainer.setRound(true);

        outerTable = new Table();
        outerTable.setHeight(tableContainer.getHeight());
        outerTable.align(Align.top);
        tableContainer.setActor(outerTable);

        innerTable = new Table();
        innerTable.align(Align.left);

        Table contentTable = new Table();
        contentTable.align(Align.center);

        BaseActor image = new BaseActor(assets.get("token1.png", Texture.class));
        // Fixed at 400 by 400, without the SCREEN_TO_WORLD_X factor that the other sizes use.
        image.setSize(400, 400);
        contentTable.add(image).colspan(5).expand().fillX().align(Align.bottom);

        heading = new Label("Congratulations \n" +
                "on completing \n" +
                "this pack!", headingStyle);
        heading.setAlignment(Align.center);
        heading.setFontScale(GameConfig.SCREEN_TO_WORLD_X * 0.55f);
        heading.setWrap(true);
        contentTable.row().colspan(1).expand().fillX().pad(rowPadding);
        contentTable.add(heading).colspan(4).expand().fillX().align(Align.top);

        text = new Label("You will now get to submit \n" +
                "your details for this \n" +
                "competition pack.", paragraphStyle);
        contentTable.row().colspan(4).expand().fillX().pad(rowPadding);
        text.setAlignment(Align.center);
        text.setFontScale(GameConfig.SCREEN_TO_WORLD_X * 0.45f);
        text.setWrap(true);
        // Hidden rather than left out: the label is still added to the table, so its cell keeps
        // its place in the layout for every pack type.
        if (!checkPackType()) {
            text.setVisible(false);
        }
        contentTable.add(text).colspan(4).expand().fillX().align(Align.center);

        contentTable.row().colspan(1).expand().fillX().pad(rowPadding);
        if (checkPackType()) {
            // Created only for competition packs; it is added hidden, spans two columns and is
            // followed by a new row, so the button row comes after it.
            noConnection = new Label("Please ensure you have internet connection before continuing!", paragraphStyle);
            noConnection.setAlignment(Align.center);
            noConnection.setFontScale(GameConfig.SCREEN_TO_WORLD_X * 0.40f);
            noConnection.setWrap(true);
            noConnection.setVisible(false);
            contentTable.add(noConnection).colspan(2).fillX();
            contentTable.row().colspan(1).expand().fillX().pad(rowPadding);
        }

        ImageButton button = new ImageButton((new Image(assets.get("correct.png", Texture.class)).getDrawable()));
        button.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                new AssetManager().clear();
                if (checkPackType()) {
                    int packId = puzzlePref.getInteger("packID");
                    final String pw = sharedPref.getString("password");
                    // The request is asynchronous. The preference writes and the switch to the
                    // details flow below run at once, without waiting for the reply.
                    deactivatePackPassword(pw, packId);
                    compPref.putString("game_type", "compPack");
                    compPref.putBoolean("detailsCheck", true);
                    // Flushing persists game_type and detailsCheck to storage before the details
                    // flow is opened.
                    compPref.flush();
                    JuicyGemsGame.showDetails();
                } else {
                    ScreenManager.getInstance().showScreen(Screens.PACK);
                }
                return false;
            }
        });
        contentTable.add(button).colspan(1).size(GameConfig.SCREEN_TO_WORLD_X * 160f * 0.9f, GameConfig.SCREEN_TO_WORLD_X * 160f).align(Align.top);

        contentTable.row().colspan(1).expand().fillX().pad(rowPadding);

        // The content cell is 800 by 2500 scaled units (500 × 1.6 by 500 × 5), and the scroll pane
        // around innerTable lets the player move through it.
        innerTable.add(contentTable).colspan(5).size(GameConfig.SCREEN_TO_WORLD_X * 500 * 1.6f, 500 * GameConfig.SCREEN_TO_WORLD_X * 5f).expandX().fillX().center().pad(10, 0, 10, 0);

        scrollPane = new ScrollPane(innerTable);
        scrollPane.setFlickScroll(true);
        // Arguments are (bottom, right): the horizontal bar goes at the top and the vertical bar
        // at the right.
        scrollPane.setScrollBarPositions(false, true);
        outerTable.row().colspan(5).expandX().fillX().pad(rowPadding);
        outerTable.add(scrollPane).align(Align.center);

        addActor(tableContainer);

    }

    private boolean checkPackType() {
        // Compares the type read in buildStage, ignoring case, so "competition" also matches.
        return packType.equalsIgnoreCase("Competition");
    }

    private void deactivatePackPassword(String password, final int packId) {

        service = APIUtilsCore.getDeactivatePasswordInterfaceService();

        // Retrofit delivers the result to one of the two callback methods below.
        Call call = service.deactivatePackPassword(password, packId);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                // isSuccessful is true only for HTTP 2xx replies; any other status is only logged
                // and leaves the current screen in place.
                if (response.isSuccessful()) {
                    System.out.println("Pack password deactivated.");
                    // The reply comes on another thread; screens change on the render thread.
                    Gdx.app.postRunnable(() -> ScreenManager.getInstance().showScreen(Screens.MAP, packId));
                } else {
                    System.out.println(response);
                    System.out.println("Pack password not deactivated.");
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // A network or conversion failure is only logged; no screen change is posted.
                System.out.println("Something went wrong deactivating the pack password.");
            }
        });
    }

    @Override
    public void dispose() {
        super.dispose();
        // The skin was created by this screen, so it is released here together with the base class
        // resources.
        skin.dispose();
    }

}
