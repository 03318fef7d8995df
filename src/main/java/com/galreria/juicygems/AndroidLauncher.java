/*
 * Hosts the libGDX game on Android and supplies the native services the game calls back into:
 * camera, scanner, pack password, competition details, connectivity, logout and saving a tokens
 * PDF. onCreate starts an asynchronous pack fetch and opens login when no email is stored. It then
 * asks for permissions, makes the window fullscreen and wires itself into the shared game instance
 * before initialize. Child activities report back through onActivityResult, keyed by request code:
 * login results store a token, and document creation copies a bundled PDF into the chosen file and
 * opens it.
 */
package com.galreria.juicygems;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.galreria.juicygems.OpenCv.OpenCv;
import com.galreria.juicygems.puzzles.Packs;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AndroidLauncher extends AndroidApplication implements
		JuicyGemsGame.CameraInterface,
		JuicyGemsGame.GeneralNativeFunctions,
		JuicyGemsGame.CheckConnection,
		JuicyGemsGame.StartScannerListener,
		FileDownload.downloadListener,
		JuicyGemsGame.StartPackPasswordListener,
		JuicyGemsGame.ShowCompetitionDetails
{

	/**
	 * Same preferences file name that CompetitionDetailsActivity opens for user data, so both read
	 * and write one store.
	 */
	public static final String PREFERENCES = "sharedPref";

	/**
	 * Used for both the login and the competition-details launches, so a result from either
	 * arrives in the login branch of onActivityResult.
	 */
	private static final int LOGIN_ACTIVITY_REQUEST_CODE = 0;
	private static final int PERMISSIONS_REQUEST = 1;
	private static final int CREATE_FILE_REQUEST_CODE = 2;

	private String token;
	public SharedPreferences sharedPref;

	/**
	 * Filled from OkHttp's worker thread by getPacks; it starts empty and stays empty until that
	 * response has been parsed.
	 */
	public Array<Packs> packs = new Array<>();

	public String url = "https://backend.studio.example/api/v1/";

	private static final String TAG = "AndroidLauncher";


	/**
	 * Static, so it outlives this activity; the callbacks are bound only when it is first created
	 * in the process, and later onCreate calls pass the existing game to initialize.
	 */
	protected static JuicyGemsGame game;
	private FirebaseAnalytics mFirebaseAnalytics;

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FirebaseApp.initializeApp(this);
		AssetManager assetManager = new AssetManager();
		assetManager.clear();

		// Returns at once, and packs is filled later when the response arrives.
		getPacks();

		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
		FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

		sharedPref = getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		// The stored email decides whether login is needed: null means no user is signed in, and
		// logout clears it.
		token = sharedPref.getString("email",null);


			if (token == null) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivityForResult(intent, LOGIN_ACTIVITY_REQUEST_CODE);
			}

		requestPermissions();
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		config.useAccelerometer = false;
		config.useCompass = false;
		config.useGyroscope = false;
		// The window feature and flags are set before initialize, which installs the game view as
		// content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		if(game == null) {
			 game = JuicyGemsGame.getInstance();
			game.setCameraInterface(this);
			game.setGeneralNativeFunctionsInterface(this);
			game.setConnectionInterface(this);
			game.setMyGameCallback(this);
			game.setPasswordCallback(this);
			game.setCompDetailsCallback(this);
		}
		initialize(game, config);
	}

	private void requestPermissions() {
		// Up to API 29 the storage permissions are requested along with the camera; on later
		// versions only the camera is requested.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
			ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST);
		} else {
			ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, PERMISSIONS_REQUEST);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == PERMISSIONS_REQUEST) {
			// Only the first result, the camera, is checked; an empty result array from a
			// cancelled request also shows the toast.
			if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				// Permission not granted.
				Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void activateCamera(boolean isPuzzle) {
		Intent intent = new Intent(this, OpenCv.class);
		// The flag is passed as an extra, and no result is awaited from OpenCv.
		intent.putExtra("isPuzzle", isPuzzle);
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("Are you sure you want to leave Juicy Gems?");

		builder.setPositiveButton("Yes", (dialog, which) -> {
			// finishAffinity closes this task's activities, then System.exit ends the whole
			// process, game included.
			finishAffinity();
			System.exit(0);
		});

		builder.setNegativeButton("No", (dialog, which) -> {
			dialog.dismiss();
		});

		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	@Override
	public void shareTokensPDF() {
		// Starts a three-step flow: the system save dialog, the copy in onActivityResult, then
		// shareIntent to open the file.
		createPDFFile();
	}

	@Override
	public void downloadComplete(String path, boolean success) {

	}

	private void createPDFFile() {
		Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("application/pdf");
		// Only a suggested name; the user may change it in the save dialog.
		intent.putExtra(Intent.EXTRA_TITLE, "tokens.pdf");
		startActivityForResult(intent,CREATE_FILE_REQUEST_CODE);
	}

	@Override
	public void logout() {
		// Clearing email makes the next onCreate open login again; the token and userID keys are
		// not touched here.
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putString("first_name",null);
		editor.putString("last_name",null);
		editor.putString("email",null);
		editor.putString("cell_num",null);
		editor.putString("password",null);
		editor.apply();
		Intent intent = new Intent(this, LoginActivity.class);
		startActivityForResult(intent, LOGIN_ACTIVITY_REQUEST_CODE);
	}

	@Override
	public void competitionDetails() {

		Intent intent = new Intent(this, CompetitionDetailsActivity.class);
		// Uses the login request code, so a RESULT_OK from CompetitionDetailsActivity, which
		// carries a null login_token, reaches the login branch and stores null as the token.
		startActivityForResult(intent, LOGIN_ACTIVITY_REQUEST_CODE);
	}

	private void shareIntent(Uri uri) {
		// Opens the saved file in a PDF viewer, granting that app read access to the URI.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/pdf");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// No app can view PDFs, but the copy has already succeeded, so the user is only told
			// that it was saved.
			Toast.makeText(this, "Tokens PDF saved to device", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == LOGIN_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK){
			token = data.getStringExtra("login_token");
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putString("token",token);
			editor.apply();
		}
		// The URI is the document the user created in the save dialog; cancelling returns
		// RESULT_CANCELED and skips the copy.
		if(requestCode == CREATE_FILE_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
			Uri uri = data.getData();
			if(uri != null){
				OutputStream outputStream;
				try {
					outputStream = getContentResolver().openOutputStream(uri);
					InputStream stream = getResources().openRawResource(R.raw.tokens);
					int read;
					byte[] buffer = new byte[1024];
					// Copies the bundled raw resource in 1024-byte chunks until read returns -1; a
					// short final chunk writes only the bytes read, so 2500 bytes go as 1024, 1024
					// and 452.
					while ((read = stream.read(buffer)) != -1) {
						outputStream.write(buffer, 0, read);
					}
					stream.close();

					outputStream.flush();
					outputStream.close();
					
					System.out.println("File saved.");
					// Called only after flush and close, so the viewer opens the complete file.
					shareIntent(uri);
				} catch (IOException e) {
					System.out.println("File creation FAILED");
					e.printStackTrace();
				}
			}
		}
	}

	private void getPacks(){
		OkHttpClient client = new OkHttpClient();
		Request request = new Request.Builder()
				.url(url +"getPacks")
				.build();
		// enqueue runs the request off the UI thread, and both callbacks run on OkHttp's worker
		// thread.
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {call.cancel();}
			@Override
			public void onResponse(Call call, Response response) throws IOException  {
				if(response.isSuccessful()){
					String responseBody = response.body().string();
					JsonReader jsonReader = new JsonReader();
					JsonValue json = jsonReader.parse(responseBody);
					// Expects a JSON object whose success field is an array of pack objects; each
					// entry becomes one Packs, appended in the order the server sent them.
					for (JsonValue entry : json.get("success")) {
						Packs pack = new Packs();
						pack.setId(entry.getInt("id"));
						pack.setName(entry.getString("name"));
						pack.setPrice(entry.getInt("price"));
						pack.setCreated_at(entry.getString("created_at"));
						pack.setUpdated_at(entry.getString("updated_at"));
						pack.setDeleted_at(entry.getString("deleted_at"));
						pack.setPack_type(entry.getString("pack_type"));
						packs.add(pack);
					}
				} else {
					Log.e(TAG, "Response unsuccessful: " + response);
					response.close();
				}
			}
		});
	}

	@Override
	public boolean checkConnection() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo =  connectivityManager.getActiveNetworkInfo();

		// False both when there is no active network and when the active one is not yet connected.
		return networkInfo != null && networkInfo.isConnected();
	}

	@Override
	public void StartScanActivity() {
		Intent intent = new Intent(this, ScannerActivity.class);
		startActivity(intent);
	}

	@Override
	public void StartPackPasswordActivity() {
		Intent intent = new Intent(this, PackPassword.class);
		startActivity(intent);
	}

	@Override
	public void showDetails() {
		Intent intent = new Intent(this, CompetitionDetailsActivity.class);
		startActivity(intent);
	}
}
