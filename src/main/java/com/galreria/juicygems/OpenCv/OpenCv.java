package com.galreria.juicygems.OpenCv;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;

import com.galreria.juicygems.player.PlayerActor;
import com.galreria.juicygems.screen.RecognitionScreen;
import com.galreria.juicygems.screen.Screens;
import com.galreria.juicygems.utils.ScreenManager;
import com.badlogic.gdx.Gdx;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Takes a photo of up to six move tokens laid top to bottom on a dark background, each inside a
 * square, and reads them: each square is found as a bright blob, and its centre's mean colour is
 * matched against the game's own token pictures. The moves go to the recognition screen; with
 * none found the camera tips are shown.
 */
public class OpenCv extends AppCompatActivity {

    private static final int REQUEST_PHOTO = 1;
    private static final int MAX_TOKENS = 6;
    /** A pixel whose brightest channel is at most this is background. */
    private static final int DARK = 80;
    /** A pixel whose dimmest channel is above this is part of a token's white arrow or word. */
    private static final int WHITISH = 190;

    /** Token pictures in the assets, and the move each one stands for. */
    private static final String[] PICTURES = {"forward.png", "backward.png", "left.png", "right.png",
            "three_forward.png", "four_forward.png", "five_forward.png",
            "three_backward.png", "four_backward.png", "five_backward.png"};
    private static final PlayerActor.Move[] MOVES = {PlayerActor.Move.FORWARDS, PlayerActor.Move.BACKWARDS,
            PlayerActor.Move.LEFT, PlayerActor.Move.RIGHT,
            PlayerActor.Move.THREE_FORWARD, PlayerActor.Move.FOUR_FORWARD, PlayerActor.Move.FIVE_FORWARD,
            PlayerActor.Move.THREE_BACKWARD, PlayerActor.Move.FOUR_BACKWARD, PlayerActor.Move.FIVE_BACKWARD};

    private boolean isPuzzle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isPuzzle = getIntent().getBooleanExtra("isPuzzle", false);
        // A recreated activity is already waiting for its photo.
        if (savedInstanceState == null) {
            try {
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_PHOTO);
            } catch (ActivityNotFoundException | SecurityException e) {
                // No camera app, or the camera permission was refused: back to the game.
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PHOTO) {
            return;
        }
        Bitmap photo = null;
        if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            photo = (Bitmap) data.getExtras().get("data");
        }
        // No photo: back to the game as it was.
        if (photo != null) {
            List<PlayerActor.Move> found = recognise(photo);
            // The moves list and the screens belong to the libGDX render thread.
            Gdx.app.postRunnable(() -> {
                if (found.isEmpty()) {
                    ScreenManager.getInstance().showScreen(Screens.CAMERA_TIPS, isPuzzle);
                } else {
                    RecognitionScreen.moves.clear();
                    RecognitionScreen.moves.addAll(found);
                    ScreenManager.getInstance().showScreen(Screens.RECOGNITION, isPuzzle);
                }
            });
        }
        finish();
    }

    /**
     * The moves of the tokens in the photo, top to bottom, at most MAX_TOKENS.
     */
    private List<PlayerActor.Move> recognise(Bitmap photo) {
        int w = photo.getWidth();
        int h = photo.getHeight();
        int[] pixels = new int[w * h];
        photo.getPixels(pixels, 0, w, 0, 0, w, h);
        List<PlayerActor.Move> moves = new ArrayList<>();
        List<int[]> squares = findSquares(pixels, w, h);
        if (squares.isEmpty()) {
            return moves;
        }
        int[][] references = referenceColours();
        for (int[] square : squares) {
            if (moves.size() == MAX_TOKENS) {
                break;
            }
            int[] colour = centreColour(pixels, w, square[0], square[1], square[2], square[3]);
            int best = 0;
            for (int i = 1; i < references.length; i++) {
                if (distance(colour, references[i]) < distance(colour, references[best])) {
                    best = i;
                }
            }
            moves.add(MOVES[best]);
        }
        return moves;
    }

    /**
     * Bounding boxes {left, top, right, bottom} (right and bottom exclusive) of the bright blobs
     * big enough and square enough to be tokens, outermost only (a token's picture inside its
     * square is not a second token), sorted top to bottom.
     */
    private static List<int[]> findSquares(int[] pixels, int w, int h) {
        int minSide = Math.max(4, Math.min(w, h) / 20);
        boolean[] seen = new boolean[w * h];
        int[] stack = new int[w * h];
        List<int[]> boxes = new ArrayList<>();
        for (int start = 0; start < pixels.length; start++) {
            if (seen[start] || !bright(pixels[start])) {
                continue;
            }
            int left = w, top = h, right = -1, bottom = -1;
            int size = 0;
            stack[size++] = start;
            seen[start] = true;
            while (size > 0) {
                int p = stack[--size];
                int x = p % w;
                int y = p / w;
                left = Math.min(left, x);
                right = Math.max(right, x);
                top = Math.min(top, y);
                bottom = Math.max(bottom, y);
                int[] next = {x > 0 ? p - 1 : -1, x < w - 1 ? p + 1 : -1, y > 0 ? p - w : -1, y < h - 1 ? p + w : -1};
                for (int n : next) {
                    if (n >= 0 && !seen[n] && bright(pixels[n])) {
                        seen[n] = true;
                        stack[size++] = n;
                    }
                }
            }
            int bw = right - left + 1;
            int bh = bottom - top + 1;
            if (bw >= minSide && bh >= minSide && bw <= 2 * bh && bh <= 2 * bw) {
                boxes.add(new int[]{left, top, right + 1, bottom + 1});
            }
        }
        List<int[]> outer = new ArrayList<>();
        for (int[] box : boxes) {
            boolean inside = false;
            for (int[] other : boxes) {
                inside |= other != box && other[0] <= box[0] && other[1] <= box[1] && other[2] >= box[2] && other[3] >= box[3];
            }
            if (!inside) {
                outer.add(box);
            }
        }
        outer.sort((a, b) -> Integer.compare(a[1], b[1]));
        return outer;
    }

    private static boolean bright(int pixel) {
        return Math.max(Math.max((pixel >> 16) & 0xff, (pixel >> 8) & 0xff), pixel & 0xff) > DARK;
    }

    /**
     * Mean colour of the middle half of a box, which clears a square's border and margin. Whitish
     * pixels (a token's arrow and word) are left out while others remain, so that what is measured
     * is the token's own colour however much of its picture the box holds. Pixels are weighed by
     * their alpha, as if lying on a black background.
     */
    private static int[] centreColour(int[] pixels, int stride, int left, int top, int right, int bottom) {
        int qw = (right - left) / 4;
        int qh = (bottom - top) / 4;
        long[] whitish = new long[4];
        long[] coloured = new long[4];
        for (int y = top + qh; y < bottom - qh; y++) {
            for (int x = left + qw; x < right - qw; x++) {
                int p = pixels[y * stride + x];
                int a = p >>> 24;
                int r = ((p >> 16) & 0xff) * a / 255;
                int g = ((p >> 8) & 0xff) * a / 255;
                int b = (p & 0xff) * a / 255;
                long[] sums = Math.min(r, Math.min(g, b)) > WHITISH ? whitish : coloured;
                sums[0] += r;
                sums[1] += g;
                sums[2] += b;
                sums[3]++;
            }
        }
        long[] sums = coloured[3] > 0 ? coloured : whitish;
        long n = Math.max(sums[3], 1);
        return new int[]{(int) (sums[0] / n), (int) (sums[1] / n), (int) (sums[2] / n)};
    }

    /**
     * Centre colours of the token pictures, in the order of PICTURES; a picture that can't be read
     * gets a colour no photo has.
     */
    private int[][] referenceColours() {
        int[][] colours = new int[PICTURES.length][];
        for (int i = 0; i < PICTURES.length; i++) {
            colours[i] = new int[]{-1000, -1000, -1000};
            try (InputStream in = getAssets().open(PICTURES[i])) {
                Bitmap picture = BitmapFactory.decodeStream(in);
                int w = picture.getWidth();
                int h = picture.getHeight();
                int[] pixels = new int[w * h];
                picture.getPixels(pixels, 0, w, 0, 0, w, h);
                colours[i] = centreColour(pixels, w, 0, 0, w, h);
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
            }
        }
        return colours;
    }

    private static int distance(int[] a, int[] b) {
        int dr = a[0] - b[0];
        int dg = a[1] - b[1];
        int db = a[2] - b[2];
        return dr * dr + dg * dg + db * db;
    }
}
