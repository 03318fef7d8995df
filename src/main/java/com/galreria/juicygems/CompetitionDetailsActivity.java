/*
 * Collects and stores a player's competition contact details and, when a score is due, submits
 * that score to the backend. Details live in the compPref file under keys suffixed with the userID
 * from sharedPref, so each user on the device keeps a separate set. The detailsCheck flag picks
 * the mode. When it is set, saving also sends the score and then returns to a game screen; when it
 * is not set, saving only stores the details and finishes with RESULT_OK. The score payload
 * depends on game_type, and pack timing and the password are read from sharedPref.
 */
package com.galreria.juicygems;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.galreria.juicygems.screen.Screens;
import com.galreria.juicygems.screen.SendCompetitionDetails;
import com.galreria.juicygems.utils.ScreenManager;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CompetitionDetailsActivity extends AppCompatActivity {

    public static final String PREFERENCES = "sharedPref";
    /**
     * Holds game_type, detailsCheck and the per-user comp_* entries.
     */
    public static final String COMP_PREFERENCES = "compPref";
    private static final String PUZZLE_PREFERENCES = "currentPuzzle";
    public SharedPreferences sharedPref;
    public SharedPreferences compPref;
    /**
     * Opened through Gdx.app, so the libGDX application must already be running when onCreate
     * runs.
     */
    private Preferences puzzlePref;

    private EditText compNameInput;
    private EditText compSchoolInput;
    private EditText compCityInput;
    private EditText compNumInput;
    private EditText compCountryInput;

    private Button btnSave;

    private String gameType;
    private TextView heading;
    private LinearLayout inputs;

    private ImageButton btnBack;

    private SendCompetitionDetails compService;
    public CompetitionDetailsActivity() {
        // Runs at construction, before onCreate; the service comes from the shared Retrofit
        // instance.
        compService = APIUtils.getSendCompetitionDetailsService();
    }
    /**
     * Checks every field without stopping at the first empty one, so all missing fields show
     * errors at once, and clears the errors on fields that are now filled. Only the phone number
     * is trimmed, so a phone of only spaces counts as empty while other fields made only of spaces
     * pass.
     */
    public boolean validate(){
        String compName = this.compNameInput.getText().toString();
        String compSchool = this.compSchoolInput.getText().toString();
        String compCity = this.compCityInput.getText().toString();
        String compNum = this.compNumInput.getText().toString().trim();
        String compCountry = this.compCountryInput.getText().toString();

        boolean valid = true;
        if (compName.isEmpty()) {
            this.compNameInput.setError("Name is required");
            valid = false;
        } else {
            this.compNameInput.setError(null);
        }
        if (compSchool.isEmpty()) {
            this.compSchoolInput.setError("School/NGO is required");
            valid = false;
        } else {
            this.compSchoolInput.setError(null);
        }
        if (compCity.isEmpty()) {
            this.compCityInput.setError("City is required");
            valid = false;
        } else {
            this.compCityInput.setError(null);
        }
        if(compNum.isEmpty()){
            this.compNumInput.setError("Mobile number is required.");
            valid = false;
        } else {
            this.compNumInput.setError(null);
        }
        if (compCountry.isEmpty()) {
            this.compCountryInput.setError("Country is required");
            valid = false;
        } else {
            this.compCountryInput.setError(null);
        }

        return valid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_competition_details);
        com.badlogic.gdx.assets.AssetManager assetManager = new com.badlogic.gdx.assets.AssetManager();
        assetManager.clear();
        sharedPref = getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        compPref = getSharedPreferences(COMP_PREFERENCES, Context.MODE_PRIVATE);
        puzzlePref = Gdx.app.getPreferences(PUZZLE_PREFERENCES);
        // Read once here; both competition and showGameScreen branch on this value.
        gameType = compPref.getString("game_type",null);
        inputs = findViewById(R.id.inputs);
        heading = findViewById(R.id.competition_details_text);
        btnSave = findViewById(R.id.comp_save_btn);
        btnBack = findViewById(R.id.backButton3);

        // When detailsCheck is set, a score is waiting to be submitted, and the same form is used
        // to confirm the details and send it.
        if(compPref.getBoolean("detailsCheck",false)){
            heading.setText(R.string.please_check_your_details_below_to_submit);
            btnSave.setText(R.string.send_now);

            // A null userID makes keys such as comp_name_null, which any session without a user ID
            // shares.
            String userID = sharedPref.getString("userID",null);

            compNameInput= findViewById(R.id.comp_name_input);
            compSchoolInput = findViewById(R.id.comp_school_input);
            compCityInput = findViewById(R.id.comp_city_input);
            compNumInput = findViewById(R.id.comp_phone_input);
            compCountryInput = findViewById(R.id.comp_country_input);

            // Fields are prefilled from this user's earlier saves, so returning players only need
            // to confirm them.
            String name = compPref.getString("comp_name_"+userID, null);
            if (name != null) {
                compNameInput.setText(name);
            }
            String school = compPref.getString("comp_school_"+userID, null);
            if (name != null) {
                compSchoolInput.setText(school);
            }
            String city = compPref.getString("comp_city_"+userID, null);
            if (name != null) {
                compCityInput.setText(city);
            }
            String num = compPref.getString("comp_num_"+userID, null);
            if (num != null) {
                compNumInput.setText(num);
            }
            String country = compPref.getString("comp_country_"+userID, null);
            if (name != null) {
                compCountryInput.setText(country);
            }

            btnSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (validate()) {
                        // The details are saved before sending, so they remain stored after a
                        // failed submission.
                        SharedPreferences.Editor editor = compPref.edit();
                        editor.putString("comp_name_"+userID, String.valueOf(compNameInput.getText()));
                        editor.putString("comp_school_"+userID, String.valueOf(compSchoolInput.getText()));
                        editor.putString("comp_city_"+userID, String.valueOf(compCityInput.getText()));
                        editor.putString("comp_num_"+userID, String.valueOf(compNumInput.getText()));
                        editor.putString("comp_country_"+userID, String.valueOf(compCountryInput.getText()));
                        editor.apply();


                        competition();
                    }
                }
            });
        } else {
            String userID = sharedPref.getString("userID",null);

            compNameInput= findViewById(R.id.comp_name_input);
            compSchoolInput = findViewById(R.id.comp_school_input);
            compCityInput = findViewById(R.id.comp_city_input);
            compNumInput = findViewById(R.id.comp_phone_input);
            compCountryInput = findViewById(R.id.comp_country_input);

            String name = compPref.getString("comp_name_"+userID, null);
            if (name != null) {
                compNameInput.setText(name);
            }
            String school = compPref.getString("comp_school_"+userID, null);
            if (name != null) {
                compSchoolInput.setText(school);
            }
            String city = compPref.getString("comp_city_"+userID, null);
            if (name != null) {
                compCityInput.setText(city);
            }
            String num = compPref.getString("comp_num_"+userID, null);
            if (num != null) {
                compNumInput.setText(num);
            }
            String country = compPref.getString("comp_country_"+userID, null);
            if (name != null) {
                compCountryInput.setText(country);
            }

            // In details-only mode the listener saves the fields and hands control back to the
            // caller.
            btnSave.setOnClickListener(view -> {
                if (validate()) {
                    SharedPreferences.Editor editor = compPref.edit();
                    editor.putString("comp_name_"+userID, String.valueOf(compNameInput.getText()));
                    editor.putString("comp_school_"+userID, String.valueOf(compSchoolInput.getText()));
                    editor.putString("comp_city_"+userID, String.valueOf(compCityInput.getText()));
                    editor.putString("comp_num_"+userID, String.valueOf(compNumInput.getText()));
                    editor.putString("comp_country_"+userID, String.valueOf(compCountryInput.getText()));
                    editor.apply();
                    Intent intent=new Intent();
                    // The result carries a null login_token, which AndroidLauncher's login branch
                    // stores as the token.
                    intent.putExtra("login_token",(String) null);
                    setResult(RESULT_OK,intent);
                    finish();
                }
            });
        }
    }
    
    @Override
    public void onBackPressed() {
        // In submit mode Back returns to the game without sending anything; otherwise this
        // activity closes and login opens.
        if(compPref.getBoolean("detailsCheck",false)) {

            showGameScreen();
        } else {
            finish();
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    private void competition(){

        // When offline, nothing is sent, the competition flag is left as it was, and a toast asks
        // the user to check the connection.
        if (JuicyGemsGame.checkConnection()){
            JuicyGemsGame.competitionGame = true;
            sharedPref = getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
            compPref = getSharedPreferences(COMP_PREFERENCES, Context.MODE_PRIVATE);
            String userID = sharedPref.getString("userID",null);
            String name = compPref.getString("comp_name_"+userID, null);
            String school = compPref.getString("comp_school_"+userID, null);
            String city = compPref.getString("comp_city_"+userID, null);
            String num = compPref.getString("comp_num_"+userID, null);
            String country = compPref.getString("comp_country_"+userID, null);
            // Defaults to 0 points when none are stored.
            int points = sharedPref.getInt("playerPoints",0);

            // A game_type other than singlePlayer or compPack sends nothing.
            if(gameType.equalsIgnoreCase("singlePlayer")){
                // Single player sends fixed placeholders: "None" for totalTime and password and 1 map.
                String totalTime = "None";
                int mapsCompleted = 1;
                String password = "None";

                System.out.println("Comp Info: "+points+", "+totalTime+", "+mapsCompleted+", "+password);

                sendScore(name,num,city,country,school,points,totalTime,mapsCompleted,password);
            }else if(gameType.equalsIgnoreCase("compPack")){
                // Sends the elapsed pack time as a string in the totalTime slot and the stored
                // password in the password slot. Example: startTime 1000 and endTime 61000 send
                // "60000".
                long time = timeInPack(sharedPref.getLong("endTime",0));
                String timeInPack = String.valueOf(time);
                String packPass = sharedPref.getString("password",null);
                // Defaults to 0 maps when none are stored.
                int mapsCompleted = sharedPref.getInt("maps_completed",0);

                System.out.println("Comp Info: "+points+", "+time+", "+mapsCompleted);

                sendScore(name,num,city,country,school,points,timeInPack,mapsCompleted,packPass);
            }
        }else {
            Toast.makeText(this, "Check internet connection.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Switches to the waiting view, then enqueues the submission; the outcome is shown no sooner
     * than five seconds after the call started, so the waiting message stays up at least that
     * long. For example, a reply after 1200 ms is held 3800 ms more, and a reply after 7000 ms
     * gives max(-2000, 0) = 0 and is shown at once.
     */
    public void sendScore(String name, String num, String city, String country, String school, int points, String totalTime, int mapsCompleted, String password){
        System.out.println("Attempting to send scores.");
        showSendingScore();
        // Handler on the main looper, so the delayed outcome updates views on the UI thread.
        Handler handler = new Handler(Looper.getMainLooper());
        long startTime = System.currentTimeMillis();
        // The last argument is a fixed game label sent with every submission.
        Call<Object> call = compService.scoreSubmissionAndroid(name, num, city, country, school, points, totalTime,mapsCompleted, password, "JUICY GEMS");
        System.out.println(call.toString());
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                long delay = Math.max(5000 - (System.currentTimeMillis() - startTime), 0);
                handler.postDelayed(() -> {
                    if (response.isSuccessful()) {
                        System.out.println("Comp Info Sent Successfully!");
                        showGameScreen();
                    } else {
                        System.out.println("Something went wrong sending scores.");
                        showErrorSendingScore();
                    }
                }, delay);
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                long delay = Math.max(5000 - (System.currentTimeMillis() - startTime), 0);
                handler.postDelayed(() -> {
                    System.out.println("Comp scores not sent!");
                    showErrorSendingScore();
                }, delay);
            }
        });
    }

    private void showSendingScore(){
        inputs.setVisibility(View.INVISIBLE);
        // removeAllViews empties the input layout, so the form fields stay gone for the rest of
        // this activity.
        inputs.removeAllViews();
        btnSave.setVisibility(View.INVISIBLE);
        btnBack.setVisibility(View.INVISIBLE);
        heading.setText(R.string.sending_score_please_wait);
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) heading.getLayoutParams();
        // The margins are given in dp and converted to pixels for this screen's density.
        int marginTopPx = dpToPx(82);
        int marginBottomPx = dpToPx(50);
        param.setMargins(0, marginTopPx, 0, marginBottomPx);
        heading.setLayoutParams(param);

    }

    /**
     * The cast truncates toward zero, so 82 dp at density 2.625 is 215.25 and becomes 215 px.
     */
    int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density);
    }

    /**
     * Keeps the inputs hidden but shows Save again, whose listener from onCreate repeats the whole
     * submit. Back now asks for confirmation before it drops the score.
     */
    private void showErrorSendingScore(){
        inputs.setVisibility(View.INVISIBLE);
        btnSave.setVisibility(View.VISIBLE);
        btnBack.setVisibility(View.VISIBLE);
        heading.setText(R.string.something_went_wrong_please_try_again);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(CompetitionDetailsActivity.this);

                builder.setTitle("Are you sure you? This score will not be submitted.");

                builder.setPositiveButton("Yes", (dialog, which) -> {
                    showGameScreen();
                });

                builder.setNegativeButton("No", (dialog, which) -> {
                    dialog.dismiss();
                });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });
    }

    /**
     * Single player returns to the WIN screen and any other game type to PACK; finish then removes
     * this activity so the game view shows.
     */
    private void showGameScreen(){
        // Screens change on the libGDX render thread, not on Android's UI thread.
        if (gameType.equalsIgnoreCase("singlePlayer")) {
            Gdx.app.postRunnable(() -> ScreenManager.getInstance().showScreen(Screens.WIN));
            finish();
        } else {
            Gdx.app.postRunnable(() -> ScreenManager.getInstance().showScreen(Screens.PACK));
            finish();
        }

    }

    

    /**
     * Gives the time between the stored startTime and end, in the unit both were saved in; a
     * missing startTime reads as 0, so the result is then end itself.
     */
    private long timeInPack(long end){
        sharedPref = getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);

        long start = sharedPref.getLong("startTime",0);
        return end - start;
    }

}
