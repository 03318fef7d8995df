/*
 * Runs one form in two modes, login or registration, flipped by the switch button. Submitting
 * first checks the required fields, then sends the matching server call; its reply is handled on
 * the UI thread. A success stores the returned user and the typed password in the shared
 * preferences and closes the activity with the token as its result. A refusal shows the server's
 * own error text when it sends one, and a failed call shows a connection message.
 */
package com.galreria.juicygems;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Logs a user in, or registers a new account, against the game server. On success the account is
 * stored in sharedPref and the server's token goes back to the launcher as "login_token".
 */
public class LoginActivity extends AppCompatActivity {

    private EditText firstNameInput;
    private EditText lastNameInput;
    private EditText cellInput;
    private EditText emailInput;
    private EditText passwordInput;
    private TextView heading;
    private TextView message;
    private Button btnSubmit;
    private Button btnSwitch;

    /**
     * Starts false and setRegistering is not called in onCreate, so the first submit is a login
     * unless the switch has been pressed.
     */
    private boolean registering = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        heading = findViewById(R.id.login_heading);
        firstNameInput = findViewById(R.id.login_first_name);
        lastNameInput = findViewById(R.id.login_last_name);
        cellInput = findViewById(R.id.login_cell_num);
        emailInput = findViewById(R.id.login_email);
        passwordInput = findViewById(R.id.login_password);
        message = findViewById(R.id.login_message);
        btnSubmit = findViewById(R.id.login_btn);
        btnSwitch = findViewById(R.id.login_switch_btn);

        // Each press flips the mode. Typed text is kept and only the message line is cleared.
        btnSwitch.setOnClickListener(view -> setRegistering(!registering));
        btnSubmit.setOnClickListener(view -> submit());
    }

    /**
     * Registration asks for three more fields; the e-mail and password fields serve both modes.
     */
    private void setRegistering(boolean registering) {
        this.registering = registering;
        int visibility = registering ? View.VISIBLE : View.GONE;
        firstNameInput.setVisibility(visibility);
        lastNameInput.setVisibility(visibility);
        cellInput.setVisibility(visibility);
        heading.setText(registering ? R.string.register : R.string.log_in);
        btnSubmit.setText(registering ? R.string.register : R.string.log_in);
        btnSwitch.setText(registering ? R.string.have_account_log_in : R.string.no_account_register);
        message.setText("");
    }

    /**
     * Marks every empty field of the current mode, like CompetitionDetailsActivity.validate().
     */
    private boolean validate() {
        // The non-short-circuit &= makes every required() call run, so all empty fields get their
        // error marker at once. For example, with email and password both blank, both are marked
        // and false is returned.
        boolean valid = required(emailInput, R.string.email_required);
        valid &= required(passwordInput, R.string.password_required);
        if (registering) {
            valid &= required(firstNameInput, R.string.first_name_required);
            valid &= required(lastNameInput, R.string.last_name_required);
            valid &= required(cellInput, R.string.cell_num_required);
        }
        return valid;
    }

    private boolean required(EditText input, int error) {
        // Trimmed, so a field holding only spaces counts as empty.
        boolean filled = !text(input).isEmpty();
        // A null error clears the marker left by an earlier failed attempt.
        input.setError(filled ? null : getString(error));
        return filled;
    }

    private static String text(EditText input) {
        return input.getText().toString().trim();
    }

    private void submit() {
        message.setText("");
        if (!validate()) {
            return;
        }
        // Captured once, so the callback stores exactly the password that was sent, even if the
        // field is edited while the call runs.
        String password = text(passwordInput);
        Call<JsonObject> call;
        if (registering) {
            call = APIUtils.getRegistrationAPIService().register(text(firstNameInput), text(lastNameInput),
                    text(cellInput), text(emailInput), password);
        } else {
            call = APIUtils.getLoginAPIService().login(text(emailInput), password);
        }
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Worked out before the hop, so the UI-thread lambda reads only a final value.
                String error = response.isSuccessful() ? null : errorMessage(response);
                // Off Android's own VM Retrofit answers on its worker thread, so views are touched
                // on the UI thread only.
                runOnUiThread(() -> {
                    if (error == null) {
                        loggedIn(response.body(), password);
                    } else {
                        message.setText(error);
                    }
                });
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                runOnUiThread(() -> message.setText(R.string.check_internet_connection));
            }
        });
    }

    /**
     * The server says why it refused in {"error": "..."}; without that a general message is shown.
     */
    private String errorMessage(Response<JsonObject> response) {
        try {
            // For a body like {"error":"Email taken"} this returns that text. A non-JSON body, a
            // missing body or a non-string "error" all end in the general message below.
            JsonElement error = new JsonParser().parse(response.errorBody().string()).getAsJsonObject().get("error");
            if (error != null && error.isJsonPrimitive()) {
                return error.getAsString();
            }
        } catch (Exception e) {
            // Not the server's error format: fall through to the general message.
        }
        return getString(registering ? R.string.register_refused : R.string.login_refused);
    }

    private void loggedIn(JsonObject body, String password) {
        // Expects the reply shape {"success":{"token":...,"user":{...}}}.
        JsonObject success = body.getAsJsonObject("success");
        JsonObject user = success.getAsJsonObject("user");
        SharedPreferences.Editor editor = getSharedPreferences(AndroidLauncher.PREFERENCES, Context.MODE_PRIVATE).edit();
        // value() gives null for a missing or JSON-null member, and putString with null removes
        // that key instead of storing text.
        editor.putString("userID", value(user, "id"));
        editor.putString("first_name", value(user, "first_name"));
        editor.putString("last_name", value(user, "last_name"));
        editor.putString("email", value(user, "email"));
        editor.putString("cell_num", value(user, "cell_num"));
        editor.putString("password", password);
        // apply() updates the in-memory preferences at once and writes to disk later, so code
        // reading them after finish() sees the new account.
        editor.apply();

        Intent intent = new Intent();
        intent.putExtra("login_token", value(success, "token"));
        // The launcher receives RESULT_OK with the token under "login_token".
        setResult(RESULT_OK, intent);
        finish();
    }

    private static String value(JsonObject object, String key) {
        JsonElement element = object.get(key);
        // getAsString also turns a numeric member into text, so an id of 42 is stored as "42".
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }
}
