package com.galreria.juicygems;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galreria.juicygems.screen.Screens;
import com.galreria.juicygems.utils.ScreenManager;
import com.badlogic.gdx.Gdx;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks for a competition pack's password and has the server check it for the pack chosen on the
 * pack screen. A right password unlocks the pack, starts its clock and shows its maps.
 */
public class PackPassword extends AppCompatActivity {

    private static final String PUZZLE_PREFERENCES = "currentPuzzle";

    private EditText passwordInput;
    private TextView message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pack_password);
        passwordInput = findViewById(R.id.pack_password_input);
        message = findViewById(R.id.pack_password_message);
        Button btnCheck = findViewById(R.id.pack_password_btn);
        btnCheck.setOnClickListener(view -> check());
    }

    private void check() {
        String password = passwordInput.getText().toString().trim();
        if (password.isEmpty()) {
            passwordInput.setError(getString(R.string.password_required));
            return;
        }
        passwordInput.setError(null);
        message.setText("");
        // SelectPackScreen stores the chosen pack in the libGDX preferences, which on Android are
        // these shared preferences.
        int packId = getSharedPreferences(PUZZLE_PREFERENCES, Context.MODE_PRIVATE).getInt("packID", 0);
        APIUtils.getPackPasswordCheckService().checkPackPassword(password, packId).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                runOnUiThread(() -> {
                    if (response.isSuccessful()) {
                        unlock(password, packId);
                    } else {
                        message.setText(R.string.wrong_pack_password);
                    }
                });
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                runOnUiThread(() -> message.setText(R.string.check_internet_connection));
            }
        });
    }

    /**
     * The keys are the ones SelectMapScreen, MapCompleteScreen and PackCompetitionScreen read.
     */
    private void unlock(String password, int packId) {
        SharedPreferences.Editor editor = getSharedPreferences(AndroidLauncher.PREFERENCES, Context.MODE_PRIVATE).edit();
        editor.putBoolean("passwordStatus", true);
        editor.putString("password", password);
        editor.putLong("startTime", System.currentTimeMillis());
        editor.apply();
        // Screens are built on the libGDX render thread.
        Gdx.app.postRunnable(() -> ScreenManager.getInstance().showScreen(Screens.MAP, packId));
        finish();
    }
}
