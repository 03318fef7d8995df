package com.galreria.juicygems;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galreria.juicygems.puzzles.Success;
import com.galreria.juicygems.screen.QRHintsInterface;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Downloads the QR code hints from the server into a local file, so that scans also work offline,
 * and tells its listener where the file is and whether this download succeeded.
 */
public class FileDownload {

    /**
     * Called on the main thread once a download has ended; the path is the local hints file,
     * which still holds the last good download when this one failed.
     */
    public interface downloadListener {
        void downloadComplete(String path, boolean success);
    }

    public static final String HINTS_FILE = "hints.json";

    private final File file;
    private final downloadListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public FileDownload(Context context, downloadListener listener) {
        this.file = new File(context.getFilesDir(), HINTS_FILE);
        this.listener = listener;
    }

    public void downloadHints() {
        QRHintsInterface service = APIClient.getRetrofitInstance(APIUtils.BASE_URL).create(QRHintsInterface.class);
        service.getAllHints("application/json").enqueue(new Callback<Success>() {
            @Override
            public void onResponse(Call<Success> call, Response<Success> response) {
                boolean saved = false;
                if (response.isSuccessful() && response.body() != null) {
                    // Written back as the server's {"success": [...]} form.
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        out.write(new Gson().toJson(response.body()).getBytes(StandardCharsets.UTF_8));
                        saved = true;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                done(saved);
            }

            @Override
            public void onFailure(Call<Success> call, Throwable t) {
                done(false);
            }
        });
    }

    private void done(boolean success) {
        handler.post(() -> listener.downloadComplete(file.getPath(), success));
    }
}
