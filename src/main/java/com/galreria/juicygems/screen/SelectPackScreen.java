/*
 * Loads the list of puzzle packs, works out which of them the user owns, and shows the owned packs
 * as a scrolling list of touchable boards. Loading starts in the constructor with an asynchronous
 * OkHttp request. The callbacks run in a fixed chain: getPacks, unpackPacks, getUserPacks, an
 * optional per-user request, unpackUserPacks and checkMaps, which posts buildMenu to the render
 * thread. Meanwhile buildStage draws the background, logo, back button and an animated progress
 * bar, and records the logo and back-button bounds. buildMenu then uses those bounds to fit the
 * list, and replaces the bar once the data is in. Each successful response is cached to a local
 * JSON file, and that file is read when the network fails.
 */
package com.galreria.juicygems.screen;

import com.galreria.juicygems.JuicyGemsGame;
import com.galreria.juicygems.common.BaseActor;
import com.galreria.juicygems.common.Image_Taggable;
import com.galreria.juicygems.config.GameConfig;
import com.galreria.juicygems.puzzles.Packs;
import com.galreria.juicygems.utils.ScreenManager;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.io.IOException;
import java.text.DecimalFormat;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SelectPackScreen extends AbstractScreen{

    private static final DecimalFormat df = new DecimalFormat("0.00");

    /**
     * Same preference file name as SHARED_PREFERENCES; getPacks and getUserPacks open the file
     * through this constant.
     */
    public static final String PREFERENCES = "sharedPref";

    /**
     * Every pack from the server or the cache, in response order; filled from an OkHttp callback
     * thread and read by buildMenu on the render thread.
     */
    public Array<Packs> packs = new Array<Packs>();
    /**
     * Owned packs: every free pack (price 0) added in getUserPacks, plus the paid packs returned
     * for the user in unpackUserPacks.
     */
    public Array<Packs> userPacks = new Array<Packs>();
    /**
     * Packs in packs whose id is absent from userPacks, filled by checkMaps.
     */
    public Array<Packs> unownedPacks = new Array<Packs>();

    //URL
    public String url = "https://api.puzzle-host.example/api/v1/";

    //Score Pref
    private  Preferences sharedPref;
    private Preferences puzzlePref;
    /**
     * Static, so the last Competition pack id chosen outlives this screen instance; set only in
     * the Competition branch of a pack touch.
     */
    public static int currentPackID = 0;

    public String packType;

    private static final String SHARED_PREFERENCES = "sharedPref";

    private static final String PUZZLE_PREFERENCES = "currentPuzzle";

    private static final String TAG = "SelectPackScreen";

    /**
     * Fixed at 0 by the constructor, so each buildStage writes 0 to the shared preferences under
     * maps_completed.
     */
    private final int maps_completed;

    private final Container<Table> tableContainer = new Container<Table>();

    private ScrollPane scrollPane;

    private Table innerTable;

    private Table outerTable;

    private float imageDimension;

    /**
     * Spacing between table rows, given in screen pixels and scaled into world units.
     */
    private final float rowPadding = GameConfig.SCREEN_TO_WORLD_X * 20;

    private Image progressBarBase;
    private Image progressBar;

    /**
     * Logo bottom edge and width, captured in buildStage; buildMenu fits the list below the logo
     * and makes it as wide as the logo.
     */
    private float logoY;
    private float logoWidth;

    /**
     * Back button bottom and scaled height, captured in addBackBtn; buildMenu keeps the list above
     * the button's top edge.
     */
    private float backY;
    private float backHeight;

    private BaseActor backImg;

    /**
     * The fetch starts here, before the screen is built, so the pack data may arrive before or
     * after buildStage runs.
     */
    public SelectPackScreen() {
        maps_completed = 0;
        getPacks();
    }

    @Override
    public void buildStage() {

        puzzlePref = Gdx.app.getPreferences(PUZZLE_PREFERENCES);
        sharedPref = Gdx.app.getPreferences(SHARED_PREFERENCES);
        sharedPref.putInteger("maps_completed",this.maps_completed);
        sharedPref.flush();
        // Removes all actors from an earlier build, so rebuilding does not stack a second copy of
        // the layout.
        clear();
        BaseActor bg = new BaseActor(assets.get("background.png", Texture.class));
        bg.setPosition(0,0);
        bg.setWidth(getWidth());
        bg.setHeight(getHeight());
        bg.setScale(1f);
        addActor(bg);

        BaseActor logo = new BaseActor(assets.get("logo.png", Texture.class));
        // Caps the logo at a quarter of the world height. For example, a 400-high texture in an
        // 800-high world gives a 200 limit, so it is scaled by 200 / 400 = 0.5.
        float logoMaxHeight = GameConfig.WORLD_HEIGHT * 0.25f;
        if (logo.getScaledHeight() > logoMaxHeight)
            logo.setScale(logoMaxHeight / logo.getHeight());
        // Centred horizontally, with its bottom placed 1.2 logo heights below the top, which
        // leaves a gap of 0.2 logo heights above it.
        logo.setPosition(getXToCenter(logo), GameConfig.WORLD_HEIGHT - logo.getScaledHeight() * 1.2f);
        addActor(logo);

        // These must be read after the logo is scaled and placed, because buildMenu lays out the
        // list from them.
        logoY = logo.getY();
        logoWidth = logo.getScaledWidth();
        addBackBtn();


        progressBarBase = new Image(assets.get("progress_bar_base.png", Texture.class));
        progressBar = new Image(assets.get("progress_bar_alpha.png", Texture.class));
 
        // The Stack draws the fill image over the base image, in the same bounds.
        Stack progBar = new Stack(progressBarBase, progressBar);
        progBar.setWidth(GameConfig.WORLD_WIDTH / 2f);
        // Half the world width with a 4:1 aspect, centred on screen.
        progBar.setHeight(progBar.getWidth() / 4f);
        progBar.setPosition((GameConfig.WORLD_WIDTH - progBar.getWidth()) / 2, (GameConfig.WORLD_HEIGHT - progBar.getHeight()) / 2);
        // Starts empty; updateProgress fills it by scaling along x only.
        progressBar.setScaleX(0f);
        addActor(progBar);

        //if loading progress bar exists
        if (progressBar != null) {
            updateProgress();
        }
    }

    /**
     * Queues five 2-second scale steps (fill, empty, fill, empty, fill), each after a 0.1 s pause,
     * so the animation lasts 10.5 s and ends full. It is a fixed animation and does not follow
     * download progress; buildMenu removes the bar when the data is ready.
     */
    private void updateProgress() {
        ScaleToAction progressBarFirstMove = new ScaleToAction();
        progressBarFirstMove.setScale(1f, 1F);
        progressBarFirstMove.setDuration(2f);

        ScaleToAction progressBarFirstRetract = new ScaleToAction();
        progressBarFirstRetract.setScale(0F, 1F);
        progressBarFirstRetract.setDuration(2F);

        ScaleToAction progressBarSecondMove = new ScaleToAction();
        progressBarSecondMove.setScale(1f, 1F);
        progressBarSecondMove.setDuration(2f);

        ScaleToAction progressBarSecondRetract = new ScaleToAction();
        progressBarSecondRetract.setScale(0F, 1F);
        progressBarSecondRetract.setDuration(2F);

        ScaleToAction progressBarThirdMove = new ScaleToAction();
        progressBarThirdMove.setScale(1f, 1F);
        progressBarThirdMove.setDuration(2f);

        progressBar.addAction(Actions.sequence(Actions.delay(0.1f), progressBarFirstMove, Actions.delay(0.1f), progressBarFirstRetract, Actions.delay(0.1f), progressBarSecondMove, Actions.delay(0.1f), progressBarSecondRetract, Actions.delay(0.1f), progressBarThirdMove));
    }


    /**
     * Runs on the render thread, posted by checkMaps. It reads progressBar and the logo and
     * back-button bounds, so it expects buildStage to have run first.
     */
    private void buildMenu(){

        progressBar.remove();
        progressBarBase.remove();
        //table and widget properties

        final float availableHeight = logoY - (backY + backHeight) - (rowPadding * 2);

        float tableWidth = logoWidth;
        // Capped at 65% of the world height.
        float tableHeight = Math.min(availableHeight, GameConfig.WORLD_HEIGHT * 0.65f);
        float tableX = (GameConfig.WORLD_WIDTH - tableWidth) / 2;
        // Centres the table in the gap between the back button's top and the logo. Continuing the
        // example, (600 - 460 + 100) / 2 = 120, so the table spans 120 to 580 and leaves 20 on
        // each side.
        float tableY = (logoY - tableHeight + backY + backHeight) / 2;

        imageDimension = tableWidth / 3 + (rowPadding * 1);

        tableContainer.setSize(tableWidth, tableHeight);
        tableContainer.setPosition(tableX, tableY);
        tableContainer.setRound(true);

        outerTable = new Table();
        outerTable.align(Align.top);

        // Opens a padded first row above the scroll pane.
        outerTable.row().colspan(5).expandX().fillX().pad(rowPadding);
        outerTable.setHeight(tableContainer.getHeight());
        tableContainer.setActor(outerTable);

        innerTable  = new Table();
        innerTable.align(Align.center);

        //table content
        for(int i = 0; i < packs.size; i++){
                // Only packs whose id is in userPacks get a board, so unowned packs are not
                // listed.
                if (find(userPacks, packs.get(i).getId()) != -1) {
                    Label.LabelStyle labelStyle = new Label.LabelStyle(this.assets.get("lato_black.fnt", BitmapFont.class), new Color(1, 1, 1, 1));
                    String packName = packs.get(i).getName();
                    df.format(packs.get(i).getPrice());
                    // Names longer than 15 characters are cut to their first 15 characters plus
                    // "..."; a 20-character name shows as 18 characters.
                    if (packName.length() > 15) {
                        packName = packName.substring(0, 15) + "...";
                    }

                    Label label = new Label(packName, labelStyle);
                    label.setFontScale(GameConfig.SCREEN_TO_WORLD_X * 2f);
                    label.setAlignment(Align.left);

                    Table packButton = new Table();

                    packButton.add(label).colspan(2).expandX().fillX().pad(0, 50, 0, 50);
                    packButton.row().colspan(3).expandX().fillX().pad(rowPadding);
                    // A final copy of i, so the touch listener can capture it.
                    final int packIndex = i;
                    Image_Taggable img;
                    if(find(userPacks, packs.get(packIndex).getId()) != -1) {
                        img = new Image_Taggable(assets.get("backboard.png", Texture.class));
                        // The listener is attached to the label only, so a touch on the label's
                        // area opens the pack.
                        label.addListener( new InputListener() {
                            @Override
                            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                                // The pack type is stored and flushed before branching, and both
                                // branches write it again together with the id and name.
                                packType = packs.get(packIndex).getPack_type();
                                System.out.println("PackType:" + packType);
                                puzzlePref.putString("packType", packType);
                                puzzlePref.flush();
                                // Competition packs, matched ignoring case, open the password
                                // activity instead of the map; currentPackID is updated only on
                                // this path.
                                if (packType.equalsIgnoreCase("Competition")) {
                                    currentPackID = packs.get(packIndex).getId();
                                    System.out.println("Pack ID Now: " + currentPackID);
                                    puzzlePref.putInteger("packID", packs.get(packIndex).getId());
                                    puzzlePref.putString("packName", packs.get(packIndex).getName());
                                    puzzlePref.putString("packType", packType);
                                    puzzlePref.flush();
                                    JuicyGemsGame.startPackPasswordActivity();
                                } else {
                                    puzzlePref.putInteger("packID", packs.get(packIndex).getId());
                                    puzzlePref.putString("packName", packs.get(packIndex).getName());
                                    puzzlePref.putString("packType", packType);
                                    puzzlePref.flush();
                                    // The map screen receives the pack id as its argument.
                                    ScreenManager.getInstance().showScreen(Screens.MAP, packs.get(packIndex).getId());
                                }
                                // Returning false leaves the touch unhandled, so this listener
                                // gets no touchUp or drag for it.
                                return false;
                            }
                        });
                    }
                    else{
                        img = new Image_Taggable(assets.get("backboard_for_sale.png", Texture.class));
                    }

                    packButton.background(img.getDrawable());

                        // Each board is 100 units narrower than the table and 30% as tall as it is
                        // wide; a table 500 wide gives 400 × 120 boards.
                        float cellWidth = tableWidth - 100;
                        innerTable.add(packButton).colspan(3).size(cellWidth, cellWidth * 0.30f).expandX().fillX().center().pad(10,0,10,0);

                        innerTable.row().colspan(3).expandX().fillX().pad(rowPadding);
                    }
                }

        scrollPane = new ScrollPane(innerTable);
        scrollPane.setFlickScroll(true);
        // Puts the vertical scroll bar on the right edge.
        scrollPane.setScrollBarPositions(false, true);
        outerTable.row().colspan(5).expandX().fillX().pad(rowPadding);
        outerTable.add(scrollPane).top().colspan(5).expand().fill();
        outerTable.row().colspan(5).expandX().fillX().pad(rowPadding);

        addActor(tableContainer);
        // Added after the container, so this back button is drawn above the list.
        addBackBtn();

    }

    /**
     * Sizes the button as a square as wide as the stage, then scales it to 0.17 and offsets it by
     * 12% of its scaled size from the bottom-left corner. A 480-wide stage gives an 81.6 side and
     * an offset of about 9.8. It records backY and backHeight for buildMenu.
     */
    private void addBackBtn(){
        backImg = new BaseActor(assets.get("back.png", Texture.class));
        backImg.setWidth(getWidth());
        backImg.setHeight(getWidth());
        backImg.setScale(0.17f);

        backImg.setPosition(backImg.getScaledWidth()*0.12f, backImg.getScaledHeight()*0.12f);
        backImg.addListener( new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ScreenManager.getInstance().showScreen(Screens.MAIN_MENU);
                // Returning false leaves the touch unhandled, so this listener gets no later
                // events for it.
                return false;
            }
        });
        addActor(backImg);

        backY = backImg.getY();
        backHeight = backImg.getScaledHeight();
    }

    //call to server and get all packs
    private void getPacks(){
        sharedPref = Gdx.app.getPreferences(PREFERENCES);

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url+"getPacks")
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                    if (Gdx.files.local("packs.json").exists()) {
                        String content = Gdx.files.local("packs.json").readString();
                        JsonReader json = new JsonReader();
                        JsonValue base = json.parse(content);
                        // Both the server body and the cache are expected to keep the pack array
                        // under a top-level "success" key.
                        JsonValue packsJ = base.get("success");
                        unpackPacks(packsJ);
                        System.out.println("failedUrl");
                    } else {
                        // On the render thread, after this screen has been shown.
                        Gdx.app.postRunnable(() -> ScreenManager.getInstance().showScreen(Screens.CONNECTION_REQUEST, "pack"));
                    }
                    call.cancel();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        // The body can be read only once, so the same string is used both for
                        // parsing and for the cache.
                        String content = response.body().string();
                        JsonReader json = new JsonReader();
                        JsonValue base = json.parse(content);
                        JsonValue packsJ = base.get("success");
                        // Parsing and the rest of the loading chain run before the cache write
                        // below.
                        unpackPacks(packsJ);
                        // Overwrites the cache with the latest full response rather than appending
                        // to it.
                        Gdx.files.local("packs.json").writeString(content, false);
                        System.out.println("successURL");

                    } else {
                        // Taken as a failure: the cached list, else the connection request screen.
                        System.out.println("Response unsuccessful: " + response);
                        response.close();
                        // Closes the response first, because onFailure does not use it.
                        onFailure(call, new IOException("HTTP " + response.code()));
                    }
                }
        });
    }

    //store all packs data
    private void unpackPacks(JsonValue packsJ){
        for (JsonValue val : packsJ.iterator()) {
            Packs pack = new Packs();
            pack.setId(val.getInt("id"));
            pack.setName(val.getString("name"));
            pack.setPrice(val.getInt("price"));
            pack.setCreated_at(val.getString("created_at"));
            pack.setUpdated_at(val.getString("updated_at"));
            pack.setDeleted_at(val.getString("deleted_at"));
            pack.setPack_type(val.getString("pack_type"));
            packs.add(pack);
        }
       getUserPacks();
    }

    /**
     * Called once per load, from either branch of getUserPacks, after userPacks is final. It
     * collects the packs the user lacks, then hands the layout to the render thread.
     */
    private void checkMaps(){
        for(int i =0 ; i < packs.size; i++){
            if(find(userPacks, packs.get(i).getId()) == -1){
                unownedPacks.add(packs.get(i));
            }
        }
        // Once the user's packs are known. A network thread lands here, possibly before
        // buildStage() has run.
        Gdx.app.postRunnable(this::buildMenu);
    }

    //find index of the pack with the given id, or -1
    public static int find(Array<Packs> packList, float packId) {
        for (int j = 0; j < packList.size; j++) {
            if (packList.get(j).getId() == packId) {
                return j;
            }
        }
        return -1;
    }

    //get all packs that user owns
    private void getUserPacks(){

        sharedPref = Gdx.app.getPreferences(PREFERENCES);
        String userID = sharedPref.getString("userID", null);
        // The file name ends with the userID; a null id is concatenated as the text "null".
        FileHandle completedMapsFile = Gdx.files.local("completed_maps" + userID + ".csv");
        // Appending an empty string creates the file if it does not exist and leaves existing
        // content as it is.
        completedMapsFile.writeString("", true);

        for(int i = 0; i < packs.size; i++) {
            if (packs.get(i).getPrice() == 0) {
                userPacks.add(packs.get(i));
            }
        }

        // With no stored userID there is no request, so only the free packs count as owned.
        if(userID == null){
            checkMaps();
        }else {
            // Each field is read from the shared preferences; missing keys give empty strings.
            MultipartBody formBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("first_name", sharedPref.getString("first_name"))
                    .addFormDataPart("last_name", sharedPref.getString("last_name"))
                    .addFormDataPart("email", sharedPref.getString("email"))
                    .addFormDataPart("password", sharedPref.getString("password"))
                    .build();

            OkHttpClient client = new OkHttpClient();
            MediaType.parse("application/json; charset=utf-8");
            Request request = new Request.Builder()
                    .url(url + "getUserPacks")
                    .post(formBody)
                    .build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                        // The cache is per user: packs_user followed by the userID.
                        String userID = sharedPref.getString("userID");
                        if (Gdx.files.local("packs_user"+userID + ".json").exists()) {
                            String content = Gdx.files.local("packs_user"+userID + ".json").readString();
                            JsonReader json = new JsonReader();
                            JsonValue base = json.parse(content);
                            JsonValue packsJ = base.get("success");
                            unpackUserPacks(packsJ);
                        } else {
                            // On the render thread, after this screen has been shown.
                            Gdx.app.postRunnable(() -> ScreenManager.getInstance().showScreen(Screens.CONNECTION_REQUEST, "pack"));
                        }
                        call.cancel();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            String content = response.body().string();
                            JsonReader json = new JsonReader();
                            JsonValue base = json.parse(content);
                            JsonValue packsJ = base.get("success");
                            // The parsed packs are applied before the per-user cache is written.
                            unpackUserPacks(packsJ);
                            String userID = sharedPref.getString("userID");

                            Gdx.files.local("packs_user"+userID + ".json").writeString(content, false);
                        } else {
                            System.out.println("Response unsuccessful: " + response);
                            response.close();
                            // Unlike getPacks, a non-2xx reply here does not fall back to the
                            // cache; loading continues with only the free packs owned.
                            checkMaps();
                        }
                    }
            });
        }
    }

    //store the packs that user owns
    private void unpackUserPacks(JsonValue packsJ){
        for(JsonValue val: packsJ.iterator()){
            if (val.getInt("price") != 0){
                Packs pack = new Packs();
                pack.setId(val.getInt("id"));
                pack.setName(val.getString("name"));
                pack.setPrice(val.getInt("price"));
                pack.setCreated_at(val.getString("created_at"));
                pack.setUpdated_at(val.getString("updated_at"));
                pack.setDeleted_at(val.getString("deleted_at"));
                pack.setPack_type(val.getString("pack_type"));
                userPacks.add(pack);
            }
        }
        checkMaps();
    }
}
