package com.galreria.juicygems.screen;

import com.galreria.juicygems.JuicyGemsGame;
import com.galreria.juicygems.common.BaseActor;
import com.galreria.juicygems.common.Image_Taggable;
import com.galreria.juicygems.config.GameConfig;
import com.galreria.juicygems.map.PuzzleXMLGenerator;
import com.galreria.juicygems.puzzles.Maps;
import com.galreria.juicygems.utils.ScreenManager;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Responsible for presenting a list of maps within a user selected pack.
 *
 * This class uses the OK HTTP library to make an API call.
 */
public class SelectMapScreen extends AbstractScreen {
    /**
     * Preferences file holding the chosen map's id, name and boat orientation for the puzzle
     * screen.
     */
    private static final String PUZZLE_PREFERENCES = "currentPuzzle";
    /**
     * Preferences file read for "userID" and "passwordStatus".
     */
    private static final String SHARED_PREFERENCES = "sharedPref";

    private TextButton.TextButtonStyle textButtonStyle;
    private TextureAtlas buttonAtlas;
    private BitmapFont font;

    private Skin skin;
    private Stage stage;
    private TextButton button;
    private BaseActor backImg;

    private String[][] packInfo;

    // Stores the list of scrollButtons.
    private Array<TextButton> scrollButtons;

    // The height of the back button.
    private float backHeight;
    // The location of the back button.
    private float backY;
    // The width of logo.
    private float logoWidth;
    // The location of logo.
    private float logoY;

    private Image progressBarBase;
    private Image progressBar;

    private Preferences puzzlePref;
    private Preferences sharedPref;
    private float imageDimension;

    private long start_time;

    /**
     * The table that will hold the list of maps.
     */
    private Container<Table> tableContainer = new Container<>();

    /**
     * The amount of space between each entry in the table.
     */
    private float rowPadding = GameConfig.SCREEN_TO_WORLD_X * 20.0f;
    public ArrayList<Maps> maps = new ArrayList<>();
    int gridDivisions = 12;
    int packID = -1;
    /**
     * Screen width split into twelve, e.g. 1080 px gives 90.
     */
    int row_height = Gdx.graphics.getWidth() / gridDivisions;
    int col_width = Gdx.graphics.getWidth() / gridDivisions;
    public String url = "https://api.puzzles.example/api/v1/";
    public PuzzleXMLGenerator puzzleXMLGenerator;

    /**
     * Fetches the maps of the pack whose id is the first parameter.
     */
    public SelectMapScreen(Object[] params){
        // The first parameter must be an Integer, or this cast throws. It must be set before
        // getMaps(), which sends it as the "packID" form field.
        packID = (int) params[0];
        // Returns before any maps arrive; the callback later calls unpackMaps(), which has the
        // render thread call buildMap(). buildMap() reads fields set in buildStage(), which has run
        // by then.
        getMaps();
        puzzleXMLGenerator = new PuzzleXMLGenerator();
    }

    /**
     * Builds the table.
     */
    @Override
    public void buildStage() {
        puzzlePref = Gdx.app.getPreferences(PUZZLE_PREFERENCES);
        sharedPref = Gdx.app.getPreferences(SHARED_PREFERENCES);
        clear();
        // Image background
        BaseActor backgroundImg = new BaseActor(assets.get("background.png", Texture.class));
        backgroundImg.setPosition(0, 0);
        backgroundImg.setWidth(getWidth());
        backgroundImg.setHeight(getHeight());
        backgroundImg.setScale(1f);
        addActor(backgroundImg);

        // Logo
        BaseActor logoActor = new BaseActor(assets.get("logo.png", Texture.class));

        // Scale logo only if it is too big
        float logoHeight = GameConfig.WORLD_HEIGHT * 0.25f;
        if (logoActor.getScaledHeight() > logoHeight) {
            // Shrinks the logo so its height is exactly a quarter of the world height, e.g. 800
            // gives 200, so a 400-high texture is scaled by 0.5.
            logoActor.setScale(logoHeight / logoActor.getHeight());
        }

        // Logo location
        logoActor.setPosition(getXToCenter(logoActor), GameConfig.WORLD_HEIGHT - logoActor.getScaledHeight() * 1.2f);
        addActor(logoActor);
        logoY = logoActor.getY();
        logoWidth = logoActor.getScaledWidth();

        addBackBtn();

        // Progress bar base image
        progressBarBase = new Image(assets.get("progress_bar_base.png", Texture.class));

        // Progress bar indicator image
        progressBar = new Image(assets.get("progress_bar_alpha.png", Texture.class));

        // Stack of progress bar + base
        Stack progressBarStack = new Stack(progressBarBase, progressBar);
        progressBarStack.setWidth(GameConfig.WORLD_WIDTH / 2.0f);
        // Bar is four times wider than tall, e.g. 240 wide gives 60 high.
        progressBarStack.setHeight(progressBarStack.getWidth() / 4);
        progressBarStack.setPosition((GameConfig.WORLD_WIDTH-progressBarStack.getWidth())/2, (GameConfig.WORLD_HEIGHT-progressBarStack.getHeight())/2);

        // Set progress bar start & width:
        progressBar.setScaleX(0.0f);
        addActor(progressBarStack);

        if (progressBar != null) {
            updateProgress();
        }
    }

    /**
     * Animates the loading bar while the maps are fetched.
     */
    private void updateProgress() {
        ScaleToAction scaleIn1 = new ScaleToAction();
        float progress = 1.0f;
        scaleIn1.setScale(progress, 1);
        scaleIn1.setDuration(2);
        ScaleToAction scaleOut1 = new ScaleToAction();
        scaleOut1.setScale(0.0f,1);
        scaleOut1.setDuration(2);

        ScaleToAction scaleIn2 = new ScaleToAction();
        scaleIn2.setScale(progress, 1);
        scaleIn2.setDuration(2);
        ScaleToAction scaleOut2= new ScaleToAction();
        scaleOut2.setScale(0.0f,1);
        scaleOut2.setDuration(2);

        ScaleToAction scaleIn3 = new ScaleToAction();
        scaleIn3.setScale(progress, 1);
        scaleIn3.setDuration(2);

        // Purely timed, not tied to download progress: five 2 s scales and five 0.1 s delays last
        // 10.5 s, ending with the bar full.
        progressBar.addAction(Actions.sequence(Actions.delay(0.1f),
                scaleIn1,
                Actions.delay(0.1f),
                scaleOut1,
                Actions.delay(0.1f),
                scaleIn2,
                Actions.delay(0.1f),
                scaleOut2,
                Actions.delay(0.1f),
                scaleIn3));
    }

    /**
     * Displays the list of all the maps in the pack you selected.
     */
    private void buildMap() {
        progressBar.remove(); // remove loading bar from screen.
        progressBarBase.remove(); // remove the base of loading bar from scr.
        // Vertical gap between the top of the back button and the bottom of the logo, less one
        // padding at each end.
        float availableHeight = (logoY - (backY + this.backHeight) - rowPadding * 2);
        float containerHeight = Math.min(availableHeight, GameConfig.WORLD_HEIGHT * 0.65f);
        // Centres the container between the back button top and the logo bottom, e.g. logoY 600,
        // button top 100, height 400 gives 150, spanning 150 to 550 around the midpoint 350.
        float containerY = (logoY - containerHeight + backY + this.backHeight) / 2;
        imageDimension = (logoWidth / 3 + rowPadding * 1);

        // Sets the size for our container.
        tableContainer.setSize(logoWidth, containerHeight);
        tableContainer.setPosition((GameConfig.WORLD_WIDTH - logoWidth) / 2, containerY);
        tableContainer.setRound(true);

        // Set transparency for background image.
        Pixmap pixmap = new Pixmap(Math.round(logoWidth), Math.round(containerHeight), Pixmap.Format.RGBA4444);
        pixmap.setColor(Color.WHITE.r, Color.WHITE.g, Color.WHITE.b, 0.7f);
        pixmap.fill();
        pixmap.dispose();

        // Creates and adds a table to the container.
        Table tbl = new Table();
        tbl.align(Align.top);
        tbl.row().colspan(5).expandX().fillX().pad(rowPadding);
        tbl.setHeight(tableContainer.getHeight());

        tableContainer.setActor(tbl);

        // Creates a new table.
        Table nav = new Table();
        // Align all widgets to the center.
        nav.align(Align.center);
        // Load the preferences.
        String userID = sharedPref.getString("userID", null);
        // A null userID becomes "completed_mapsnull.csv". The file must exist, because
        // readString() below fails otherwise.
        FileHandle completed_maps = Gdx.files.local("completed_maps"+userID+".csv");
        // Orders the list by name with case-sensitive String.compareTo, so uppercase names sort
        // before lowercase ones.
        Collections.sort(maps, new Comparator<Maps>() {
            @Override
            public int compare(Maps a, Maps b) {
                return a.getName().compareTo(b.getName());
            }
        });
        for (int i = 0; i < maps.size(); i++) {
            // Check whether this map has been completed.
            int mapID = maps.get(i).getId();
            boolean allMapsUnlock;
            sharedPref = Gdx.app.getPreferences(SHARED_PREFERENCES);

            // False when the key has never been stored.
            allMapsUnlock = sharedPref.getBoolean("passwordStatus");
            Image_Taggable imageBtn = null;
            boolean completed = false;
            // The file holds comma-separated "packID_mapID" entries, e.g. "3_17". Matching is
            // exact, so spaces or line breaks around an entry prevent a match.
            if (!Arrays.asList(completed_maps.readString().split(",")).contains(packID + "_" + mapID)){
                imageBtn = new Image_Taggable(assets.get("backboard.png", Texture.class));
                completed = false;
            }else{
                // When passwordStatus is true, completed maps are drawn like uncompleted ones.
                if (allMapsUnlock == false){
                    imageBtn = new Image_Taggable(assets.get("backboard_completed.png", Texture.class));
                    completed = true;
                }
                else
                {
                    imageBtn = new Image_Taggable(assets.get("backboard.png", Texture.class));
                    completed = false;
                }
            }

            // Creates a label style for the list of maps.
            Label.LabelStyle labelStyle = new Label.LabelStyle(
                    // Reuse the font
                    assets.get("lato_black.fnt", BitmapFont.class),
                    new Color(1f, 1f, 1f, 1));
            String mapName = maps.get(i).getName();
            String label_name;
            // Creates a label for the button.
            Label mapLabel;
            if (completed == true){
                // Completed names longer than 14 characters become the first 13 plus "...", 16
                // characters in all.
                if (mapName.length() > 14){
                    label_name = mapName.substring(0, 13)+"...";
                }else{
                    label_name = mapName;
                }
                mapLabel = new Label(label_name, labelStyle);
            }else{
                // Other names longer than 16 characters become the first 15 plus "...", 18
                // characters in all.
                if (mapName.length() > 16){
                    label_name = mapName.substring(0, 15)+"...";
                }else{
                    label_name = mapName;
                }
                mapLabel = new Label(label_name, labelStyle);
            }

            // Set the font scale and alignment of the label
            mapLabel.setFontScale(GameConfig.SCREEN_TO_WORLD_X * 2.0f);
            mapLabel.setAlignment(Align.left);

            Table mapButton = new Table();
            mapButton.add(mapLabel).colspan(2).expandX().fillX().pad(0f,50f,0f,50f);
            mapButton.row().colspan(3).expandX().fillX().pad(rowPadding);

            String mapXML = maps.get(i).getXML();
            String mapFileName = "map"+mapID+".tmx";

            // Effectively final copy of the index, so the anonymous listener can capture it.
            int mapIndex = i;
            // The listener sits on the label, so only touches on the text open the map.
            mapLabel.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    puzzleXMLGenerator.copyFromAssets();
                    // The TMX file must be written before the puzzle is initialised or restarted
                    // from it below.
                    puzzleXMLGenerator.fileGenerator(mapFileName, mapXML, false); //Generates a TMX file from string
                    float boatOrientation = puzzleXMLGenerator.getBoatOrientation(mapXML);
                    // The map id is stored as a string, not an integer.
                    puzzlePref.putString("mapID", "" + maps.get(mapIndex).getId());
                    puzzlePref.putString("mapName", maps.get(mapIndex).getName());
                    puzzlePref.putFloat("boatOrientation", boatOrientation);
                    // Flushed before the screen switch so the puzzle screen reads the new values.
                    puzzlePref.flush();
                    if (JuicyGemsGame.map == null) {
                        JuicyGemsGame.initialisePuzzle(mapFileName);
                    } else {
                        JuicyGemsGame.restartPuzzle(mapFileName);
                    }
                    ScreenManager.getInstance().showScreen(Screens.PUZZLE);
                    // Returning false means this listener gets no touchUp or drag events for this
                    // touch.
                    return false;
                }
            });

            // Create image button and set drawable.
            mapButton.background(imageBtn.getDrawable());

            // Adds the button to the scroll pane's table.
            nav.add(mapButton).colspan(3).size(logoWidth - 100f, (logoWidth - 100f) * 0.3f).expandX().fillX().center().pad(10.0f,0.0f,10.0f,0.0f);
            nav.row().colspan(3).expandX().fillX().pad(rowPadding);
        }
        // Saved under a per-pack key, e.g. "numMapsInPack_3".
        puzzlePref.putInteger("numMapsInPack_" + packID, maps.size());
        puzzlePref.flush();
        ScrollPane pane = new ScrollPane(nav);
        pane.setFlickScroll(true);
        // Horizontal scroll bar at the top, vertical bar on the right.
        pane.setScrollBarPositions(false, true);
        tbl.row().colspan(5).expandX().fillX().pad(rowPadding);
        tbl.add(pane).top().colspan(5).expand().fill();
        tbl.row().colspan(5).expandX().fillX().pad(rowPadding);

        // Add the table to the stage.
        addActor(tableContainer);

        addBackBtn();
    }

    /**
     * Adds the back button to the screen.
     */
    private void addBackBtn() {
        backImg = new BaseActor(assets.get("back.png", Texture.class));
        backImg.setWidth(getWidth());
        // Square of the width returned by getWidth(). At scale 0.17, 1080 gives about 184, placed
        // about 22 in from the bottom-left corner.
        backImg.setHeight(getWidth());
        backImg.setScale(0.17f);
        backImg.setPosition(backImg.getScaledWidth() * .12F, backImg.getScaledHeight() * .12F);
        backImg.addListener(new InputListener() {
            // Returns to the pack screen.
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ScreenManager.getInstance().showScreen(Screens.PACK);
                return false;
            }
        });
        addActor(backImg);
        // Retrieve the y coordinate of the back button.
        backY = backImg.getY();
        backHeight = backImg.getScaledHeight();
    }

    /**
     * Requests the maps of the pack from the REST API. If the request fails, it uses the cached JSON file of the
     * pack instead.
     */
    private void getMaps(){
        // Creates new http client.
        OkHttpClient client = new OkHttpClient();
        MultipartBody formBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("packID", String.valueOf(packID))
                .build();

        Request request = new Request.Builder()
                .url(url + "getPackMapsAndroid")
                .post(formBody)
                .build();
        String packMapName = "packMaps" + packID + ".json";

        // Attempts to make a client request.
        client.newCall(request).enqueue(new Callback() {

            // If the request fails, the cached map list is used, or else the connection request screen is shown.
            @Override
            public void onFailure(Call call, IOException e) {
                if (Gdx.files.local(packMapName).exists()) {
                    String mapListJSON = Gdx.files.local(packMapName).readString();
                    // The map list sits under the "success" member, in the same layout as the live
                    // response.
                    JsonValue json = new JsonReader().parse(mapListJSON).get("success");
                    unpackMaps(json);
                } else {
                    // On the render thread, after this screen has been shown.
                    Gdx.app.postRunnable(() -> ScreenManager.getInstance().showScreen(Screens.CONNECTION_REQUEST, "map"));
                }
                call.cancel();
            }

            // If the request is successful, the response will be used and cached in a local file.
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx status is taken as a failure: the cached list, else the connection
                // request screen.
                if (response.isSuccessful()) {
                    // The body can be read only once.
                    String mapListJSON = response.body().string();
                    JsonValue json = new JsonReader().parse(mapListJSON).get("success");
                    unpackMaps(json);
                    // Written only after parsing and building succeed, and it replaces any earlier
                    // cache for this pack.
                    Gdx.files.local(packMapName).writeString(mapListJSON, false);
                } else {
                    System.out.println("Response unsuccessful: " + response);
                    response.close();
                    onFailure(call, new IOException("HTTP " + response.code()));
                }
            }
        });
    }

    /**
     * Responsible for cycling through the jsonValue and extract the contents of each index within the main pack string array.
     *
     * @param json a mixture of string and string[]. Requires interpretation.
     */
    private void unpackMaps(JsonValue json) {
        for (JsonValue value : json) {
            Maps map = new Maps();
            // Each entry must hold every one of these keys, since JsonValue's named getters throw
            // when a key is absent.
            map.setId(value.getInt("id"));
            map.setName(value.getString("name"));
            map.setDescription(value.getString("description"));
            map.setDifficulty(value.getString("difficulty"));
            map.setXML(value.getString("xml"));
            map.setCreated_at(value.getString("created_at"));
            map.setUpdated_at(value.getString("updated_at"));
            map.setDeleted_at(value.getString("deleted_at"));
            // Appends without clearing, so the list holds only what this one call added as long as
            // it runs once per screen.
            maps.add(map);
        }
        // A network thread lands here, possibly before buildStage() has run.
        Gdx.app.postRunnable(this::buildMap);
    }
}
