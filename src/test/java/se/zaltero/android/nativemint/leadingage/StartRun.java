/*
 * Drives the app in two JUnit steps that hand data over through the folder target/start rather
 * than through fields. a_runFromInit leaves two things there: a copy of the app's data directory
 * and the serialised intent of the last screen it built. b_drawLastScreen copies that data back
 * and rebuilds the screen from the intent, so it only works after a_ has run, and NAME_ASCENDING
 * keeps that order within one run. Robolectric only records startActivity, so both steps build
 * each started activity themselves while advancing the main looper in fixed steps.
 */
package se.zaltero.android.nativemint.leadingage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import se.zaltero.android.nativemint.StandIn;

/**
 * README's start command, not a test (surefire's default names leave it out): starts the app at
 * Activity_Init against the stand-in server and lets it run as a user would see it, printing each
 * screen it reaches with its visible texts (a_), then draws the last screen again from the same data
 * in native graphics mode into target/start/last-screen.png (b_). The run itself uses the legacy
 * graphics mode, where the app's circular reveals end as on a phone.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartRun {

    @ClassRule
    public static final StandIn SERVER = new StandIn();

    /**
     * Handoff folder between the steps; b_ fails when reading last-screen.txt if a_ has never
     * written it.
     */
    private static final File OUT = new File("target/start");

    @Test
    public void a_runFromInit() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent last = new Intent(app, Activity_Init.class);
        // setup() runs create, start and resume, so the views exist before texts are read; last
        // always holds the intent of the screen currently built.
        Activity screen = Robolectric.buildActivity(Activity_Init.class, last).setup().get();
        String shown = "", texts = "";
        // runs until nothing new has happened for four seconds
        for (int quiet = 0; quiet < 40; quiet++) {
            // idleFor moves the main looper's clock on, running posted reveals and timers, while
            // the real sleep below gives background threads time to finish their work against the
            // server.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            // Each call pops at most one recorded start, so a second start queued in the same step
            // is built in the next step.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null)
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), last = next).setup().get();
            Dialog dialog = dialog();
            // A key such as "Activity_Home + dialog", so a dialog opening or closing counts as a
            // new screen just like a new activity does.
            String now = screen.getClass().getSimpleName() + (dialog != null ? " + dialog" : "");
            if (!now.equals(shown)) {
                // Prints the texts gathered in the previous step, that is, the final texts of the
                // screen being left; the first screen has nothing to print yet.
                if (!shown.isEmpty()) System.out.println(texts);
                shown = now;
                quiet = 0;
            }
            List<String> seen = new ArrayList<>();
            collect(screen.getWindow().getDecorView(), seen);
            if (dialog != null) collect(dialog.getWindow().getDecorView(), seen);
            // Rebuilt in every step, so the texts printed for a screen are its latest rather than
            // its first.
            texts = "== " + now + "\n   " + String.join(" | ", seen);
        }
        System.out.println(texts);
        // Robolectric gives each test a fresh application and data directory, so b_ needs this
        // copy of the preferences and databases.
        copy(app.getDataDir().toPath(), new File(OUT, "data").toPath());
        // toUri(0) keeps the component and simple extras, which Intent.parseUri in b_ reads back.
        Files.writeString(new File(OUT, "last-screen.txt").toPath(), last.toUri(0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void b_drawLastScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Restored before the activity is built, so it reads the same state a_ ended with.
        copy(new File(OUT, "data").toPath(), app.getDataDir().toPath());
        Intent last = Intent.parseUri(Files.readString(new File(OUT, "last-screen.txt").toPath()), 0);
        Activity screen = Robolectric.buildActivity(Class.forName(last.getComponent().getClassName())
                .asSubclass(Activity.class), last).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        View root = screen.getWindow().getDecorView();
        // The size comes from the laid-out decor view; under w360dp-h640dp-xhdpi (2 px per dp)
        // that is 720 × 1280.
        Bitmap png = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(png);
        root.draw(canvas);
        Dialog dialog = dialog();
        if (dialog != null) {
            View top = dialog.getWindow().getDecorView();
            // Centres the dialog over the screen: for example, a 600 × 400 dialog on 720 × 1280 is
            // shifted by (60, 440).
            canvas.translate((root.getWidth() - top.getWidth()) / 2f, (root.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        File out = new File(OUT, "last-screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            png.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Last screen: " + out.getAbsolutePath());
    }

    /**
     * Files.walk lists a directory before its contents, so each folder is created before files are
     * copied into it; from itself relativizes to an empty path and maps onto to.
     */
    private static void copy(Path from, Path to) throws IOException {
        try (Stream<Path> files = Files.walk(from)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                Path target = to.resolve(from.relativize(f).toString());
                if (Files.isDirectory(f)) Files.createDirectories(target);
                else Files.copy(f, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    private static Dialog dialog() {
        Dialog latest = ShadowDialog.getLatestDialog();
        // The latest dialog may already be dismissed; only a showing one counts.
        return latest != null && latest.isShowing() ? latest : null;
    }

    private static void collect(View view, List<String> texts) {
        // isShown is false if the view or any ancestor is not visible, so hidden subtrees add no
        // texts.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
    }
}
