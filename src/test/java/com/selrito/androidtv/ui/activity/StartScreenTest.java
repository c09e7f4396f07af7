/*
 * Renders one app screen under Robolectric's native graphics mode at a 960 by 540 landscape size,
 * then prints its texts and saves a picture of it. The test always builds MainActivity first. It
 * then keeps it, builds SearchProgramActivity for "search", or hands any other name to
 * TestBackend.openPage. waitForCards gives lists time to fill, collectTexts walks the view tree
 * depth first, and writePng draws the decor view into a bitmap. A fresh TestBackend is created
 * before each test and stopped after it.
 */
package com.selrito.androidtv.ui.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvivel.health.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import testsupport.TestBackend;

/**
 * The start: opens MainActivity (or the screen named by -Dscreen) against the back-end stand-in,
 * prints the texts on screen and writes target/screen.png. Without -Dscreen it checks that the
 * three tab titles show.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class StartScreenTest {

    /**
     * Created in setUp and stopped in tearDown, so each test run gets its own backend instance.
     */
    private TestBackend backend;

    @Before
    public void setUp() throws IOException {
        backend = new TestBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void startShowsTheScreen() throws IOException {
        // The empty default means the plain main screen, which is also the only case that asserts
        // anything.
        String screen = System.getProperty("screen", "");
        // MainActivity is built even when another screen is asked for: openPage starts from it,
        // and the tab-title assertions use its getString.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity shown = main;
        if ("search".equals(screen)) {
            shown = Robolectric.buildActivity(SearchProgramActivity.class).setup().get();
        } else if (!screen.isEmpty()) {
            // The true flag is passed through to openPage; the other tests use this flag to choose
            // signing in first, so named pages open signed in.
            shown = TestBackend.openPage(main, screen, true);
        }
        // The decor view is used so the text walk and the picture cover the whole window rather
        // than only the content layout.
        View root = shown.getWindow().getDecorView();
        waitForCards(root);
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        texts.forEach(System.out::println);
        writePng(root, new File("target/screen.png"));
        if (screen.isEmpty()) {
            assertTrue(texts.contains(main.getString(R.string.title_main_find)));
            assertTrue(texts.contains(main.getString(R.string.title_main_plaza)));
            assertTrue(texts.contains(main.getString(R.string.title_main_person)));
        }
    }

    /** Waits until a visible list shows cards (or gives up), then a second for their pictures. */
    private static void waitForCards(View root) {
        try {
            // waitUntil reports a timeout as an AssertionError, which is swallowed here so a
            // screen that never shows cards is still printed and drawn.
            TestBackend.waitUntil(() -> hasCards(root));
        } catch (AssertionError e) {
            // a screen without a list, or without cards, is shown as it is
        }
        // The one-second pause runs whether or not cards appeared; waitUntil's polling serves only
        // as a delay until the deadline passes.
        long end = System.currentTimeMillis() + 1000;
        TestBackend.waitUntil(() -> System.currentTimeMillis() > end);
    }

    /**
     * Depth-first search that stops at the first shown RecyclerView: it answers whether that list
     * has any attached child, and an empty one returns false without its own children being
     * searched.
     */
    private static boolean hasCards(View view) {
        if (view instanceof RecyclerView && view.isShown()) {
            return ((RecyclerView) view).getChildCount() > 0;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasCards(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void collectTexts(View view, List<String> texts) {
        // isShown is false when this view or any ancestor is not visible, so whole hidden subtrees
        // are pruned and their texts never reach the list.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are skipped, while duplicates are kept in tree order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    private static void writePng(View root, File file) throws IOException {
        // The bitmap takes the root's laid-out size; a root with zero width or height would make
        // Bitmap.createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates the target directory when needed; the relative path resolves against the test
        // run's working directory.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
