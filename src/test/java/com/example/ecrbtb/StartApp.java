package com.example.ecrbtb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.example.ecrbtb.mvp.welcome.WelcomeActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric, its host here (README: "Start"): boots the app with the
 * server stand-in, runs the splash's steps (time passes as on a device), then prints the texts of
 * the screen it lands on and saves it as target/screens/start.png.
 * -Dstart.user/-Dstart.password (and -Dstart.flag=2 for a supplier) log in first, as an earlier
 * session would have.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        String user = System.getProperty("start.user", "");
        if (!user.isEmpty()) {
            login(Integer.parseInt(System.getProperty("start.flag", "1")), user, System.getProperty("start.password", ""));
        }
        Activity screen = launch(WelcomeActivity.class);
        Intent next = null;
        for (int second = 0; second < 60 && next == null; second++) {
            waitUntil("the server", () -> true);
            Thread.sleep(200);
            passTime(1000);
            next = shadowOf(screen).getNextStartedActivity();
        }
        if (next != null) {
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            for (int i = 0; i < 10; i++) {
                Thread.sleep(100);
                passTime(200);
            }
        }
        View decor = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/screens/start.png");
        png.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(png);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        System.out.println("START landed on " + screen.getClass().getSimpleName() + " (" + png.getPath() + ")");
        System.out.println("START texts: " + texts(screen));
    }
}
