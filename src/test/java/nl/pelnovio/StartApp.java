package nl.pelnovio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import nl.pelnovio.activity.SplashActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): does the host's part of starting the app. It starts the stub
 * server, launches the launcher activity, lets the splash clip end as the media player would,
 * follows the activities the app starts, and for each one writes a screenshot to target/screens/
 * and prints its visible texts. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestServer.ensureStarted();
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        settle();
        int screen = 1;
        while (activity != null) {
            show(activity, screen++);
            if (activity instanceof SplashActivity) {
                VideoView video = (VideoView) activity.findViewById(R.id.videoview);
                shadowOf(video).getOnCompletionListener().onCompletion(null);
            }
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            activity = next == null ? null
                    : Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            settle();
        }
    }

    /** Lets the app's background requests and database work finish and reach the screen. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            // Moves the clock with real time, so delayed work such as Picasso's delivery runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void show(Activity activity, int screen) throws Exception {
        View root = activity.getWindow().getDecorView();
        String name = String.format("%02d-%s", screen, activity.getClass().getSimpleName());
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("== " + name + " (target/screens/" + name + ".png)");
        printTexts(root);
    }

    static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
