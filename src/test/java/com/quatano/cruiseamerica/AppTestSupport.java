package com.quatano.cruiseamerica;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.quatano.cruiseamerica.components.AdapterSectionedExpandableGrid;
import com.quatano.cruiseamerica.managers.FileDownloadManager;
import com.squareup.picasso.PicassoProvider;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.StubServer;

/**
 * What the tests share: a new process for each test (Robolectric keeps static fields across tests),
 * the stand-in server with a data folder the tests write to, the app's start, and waiting for work
 * that the app does on other threads.
 */
final class AppTestSupport {
    static final Path DATA;
    static final StubServer SERVER;

    static {
        try {
            DATA = Files.createTempDirectory("stub-server-data");
            SERVER = new StubServer(DATA, 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("services.url", SERVER.url());
        System.setProperty("resources.url", SERVER.url());
    }

    private AppTestSupport() {
    }

    /** Resets the static state that a new process would start without. */
    static void freshProcess() throws Exception {
        setStatic(EventBus.class, "defaultInstance", null);
        setStatic(FileDownloadManager.class, "instance", null);
        setStatic(TabsActivity.class, "isNetworkAvailable", false);
        setStatic(TabsActivity.class, "minContentHeight", 0);
        setStatic(AdapterSectionedExpandableGrid.class, "oldSelectedSection", null);
        setStatic(RecommendationFragment.class, "data", null);
        setStatic(ServiceRequestManager.class, "api", null);
        Field fileProviderRoots = FileProvider.class.getDeclaredField("sCache");
        fileProviderRoots.setAccessible(true);
        ((Map<?, ?>) fileProviderRoots.get(null)).clear();
        // Android creates the manifest's providers when the process starts; Robolectric does not.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Launches TabsActivity and plays the host's part up to the delayed click on the first tab. */
    static ActivityController<TabsActivity> launch() {
        ActivityController<TabsActivity> controller = Robolectric.buildActivity(TabsActivity.class).setup();
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        return controller;
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Writes a file into the stand-in server's data folder. */
    static void serve(String path, String content) throws IOException {
        Path file = DATA.resolve(path);
        Files.createDirectories(file.getParent());
        Files.write(file, content.getBytes(StandardCharsets.UTF_8));
    }

    /** Runs the main looper until the condition holds, while other threads do their part. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
    }

    /** Clicks the item view of a RecyclerView at the adapter position. */
    static void clickItem(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static ConnectivityManager connectivity() {
        return (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
