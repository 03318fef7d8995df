package com.galreria.juicygems;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * Refreshes the local copy of the QR hints, scans a code with CaptureAct and shows the hint whose
 * code matches the scanned text. A cancelled scan returns to the game.
 */
public class ScannerActivity extends AppCompatActivity implements FileDownload.downloadListener {

    private TextView hintText;
    private String hintsPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner);
        hintText = findViewById(R.id.scanner_hint);
        hintsPath = new File(getFilesDir(), FileDownload.HINTS_FILE).getPath();
        // A recreated activity already has its scan running.
        if (savedInstanceState == null) {
            new FileDownload(this, this).downloadHints();
        }
    }

    /**
     * The scan starts whether or not the download worked: an earlier copy may still hold the hint.
     */
    @Override
    public void downloadComplete(String path, boolean success) {
        // The user may have left while the hints were downloading.
        if (isFinishing()) {
            return;
        }
        new IntentIntegrator(this)
                .setCaptureActivity(CaptureAct.class)
                .setDesiredBarcodeFormats(IntentIntegrator.QR_CODE)
                .setPrompt(getString(R.string.scan_prompt))
                .setOrientationLocked(false)
                .setBeepEnabled(false)
                .initiateScan();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result == null) {
            super.onActivityResult(requestCode, resultCode, data);
        } else if (result.getContents() == null) {
            finish();
        } else {
            String hint = findHint(result.getContents());
            if (hint == null) {
                hintText.setText(getString(R.string.unknown_code, result.getContents()));
            } else {
                hintText.setText(hint);
            }
        }
    }

    /**
     * Looks the code up in the saved {"success": [{"id", "code", "hint"}]} list; null when the
     * code is not there or no list was ever saved.
     */
    private String findHint(String code) {
        File file = new File(hintsPath);
        if (!file.exists()) {
            return null;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            for (JsonElement entry : new JsonParser().parse(reader).getAsJsonObject().getAsJsonArray("success")) {
                JsonObject hint = entry.getAsJsonObject();
                if (code.equals(hint.get("code").getAsString())) {
                    return hint.get("hint").getAsString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
