package com.quatano.cruiseamerica;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import com.quatano.cruiseamerica.utils.ErrorListenerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.time.Duration;

import stubs.StubServer;

/**
 * The app's start, with Robolectric as the Android host: TabsActivity is launched as the launcher
 * launches it, and the host plays its part (it starts the service the activity asks for and sends
 * the connectivity broadcast). Prints the texts on screen and the activities the app asked to
 * start, then chooses the Campgrounds tab, whose list comes from the stand-in server in stubs/
 * (started here on a free port). Writes target/start.png and target/campgrounds.png. An example,
 * not a test; run it with
 *     mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = new StubServer(Paths.get("stubs/server/data"), 0);
        System.setProperty("services.url", server.url());
        System.setProperty("resources.url", server.url());
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, TabsActivity.class.getName());
        ActivityController<TabsActivity> controller =
                Robolectric.buildActivity(TabsActivity.class, launcher).create().start().resume().visible();

        Intent service = shadowOf(app).getNextStartedService();
        Robolectric.buildService(ErrorListenerService.class, service).create().startCommand(0, 1);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));

        View window = controller.get().getWindow().getDecorView();
        System.out.println("== started service: " + service.getComponent().getClassName());
        show(window, "start");
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            System.out.println("== the app asked to start: " + started.getComponent().getClassName());
        }

        // The user chooses the Campgrounds tab; the list comes from the stand-in services server.
        RecyclerView tabs = controller.get().findViewById(R.id.categories_list);
        tabs.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(getMainLooper()).idle();
        RecyclerView list = controller.get().findViewById(R.id.recyclerView);
        for (int i = 0; i < 100 && list.getChildCount() == 0; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        show(window, "campgrounds");
        server.stop();
    }

    private static void show(View window, String name) throws Exception {
        System.out.println("== texts on screen (" + name + "):");
        printTexts(window);
        File png = new File("target/" + name + ".png");
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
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
