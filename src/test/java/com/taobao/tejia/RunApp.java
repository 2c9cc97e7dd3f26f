/*
 * Runs the app once under Robolectric against a stub server and prints what its main screen shows.
 * pointAtStandIn starts the server before the application exists and aims the push URL and the
 * analytics host at it. run waits out the splash and opens the activity it launches. It then
 * loops, idling the main looper, running started services and laying the screen out, until the
 * list's first page has loaded. Finally it prints the header, tabs and up to four rows, saves a
 * PNG, and waits for a push reply.
 */
package com.taobao.tejia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import android.taobao.agoo.util.PushUtils;

import com.taobao.android.TestServer;
import com.taobao.statistic.dispatch.SignedUrlBuilder;
import com.taobao.tejia.ui.activity.TejiaActivity;
import com.taobao.tejia.ui.activity.TejiaWelcome;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.StubServer;

/**
 * The README's run command (not one of the tests): starts the stand-in servers, points the app's settings
 * at them before the application is created, and does the host's part: Robolectric creates TejiaApplication from the manifest, the launcher
 * activity TejiaWelcome plays its splash and opens TejiaActivity, whose screen is printed and saved as a PNG.
 * The services that the app starts run, so its push registration is done and its reply printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {
    private static StubServer server;
    /**
     * Both this map and pushReplies are handed to TestServer.runStartedServices on every pass,
     * which fills and reads them.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final List<String> pushReplies = new ArrayList<String>();

    @BeforeClass
    public static void pointAtStandIn() {
        // The port comes from the stub.port system property, 0 meaning any free port.
        server = TestServer.point(StubServer.start(Integer.getInteger("stub.port", 0)));
        PushUtils.PUSH_URL = server.base() + "/rest/api3.do";
        SignedUrlBuilder.host = server.base();
    }

    @Test
    public void run() throws Exception {
        TejiaWelcome welcome = Robolectric.buildActivity(TejiaWelcome.class, new Intent(Intent.ACTION_MAIN))
                .setup().get();
        // Advances the main looper three seconds so the splash can finish and start the next
        // activity, whose intent is read next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent main = shadowOf(welcome).getNextStartedActivity();
        TejiaActivity activity = Robolectric.buildActivity(TejiaActivity.class, main).setup().get();
        View screen = activity.getWindow().getDecorView();

        AbsListView list = null;
        // Runs for up to 20 seconds, sleeping 50 ms between passes, and each pass lets posted
        // work, started services and layout catch up before the list is looked for.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            TestServer.runStartedServices(services, pushReplies);
            layOut(screen);
            // The loading view is then looked up under the list's grandparent, so it has to sit in
            // that same container.
            list = firstList(screen);
            // the first page is on the screen: its rows stand beside the footer and the loading view is hidden
            if (list != null && list.getChildCount() > 1
                    && !((View) list.getParent().getParent()).findViewById(R.id.default_loding).isShown()) {
                break;
            }
        }
        System.out.println("Main screen: " + text(activity.findViewById(R.id.header_title)));
        System.out.println("Tabs: " + texts(activity.findViewById(R.id.tab)));
        // Guarded for a null list, which a timed-out wait leaves, and capped at four rows.
        for (int i = 0; list != null && i < Math.min(4, list.getChildCount()); i++) {
            System.out.println("Item " + (i + 1) + ": " + texts(list.getChildAt(i)));
        }

        // The screen is 480 by 800 after layOut, so the PNG has that size.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(bitmap));
        // The path comes from the screenshot system property, else target/main-screen.png.
        File png = new File(System.getProperty("screenshot", "target/main-screen.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());

        // Keeps running services for up to 20 more seconds until a push reply arrives; if none
        // does, an empty list is printed.
        for (long end = System.currentTimeMillis() + 20000; pushReplies.isEmpty() && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            TestServer.runStartedServices(services, pushReplies);
        }
        System.out.println("Push: " + pushReplies);
        server.stop();
    }

    private static void layOut(View screen) {
        // A fixed 480 by 800 window, measured exactly, so layout doesn't depend on a display.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
    }

    /**
     * Searches depth-first with children in order, and returns the first shown list, or null when
     * there is none.
     */
    private static AbsListView firstList(View view) {
        if (view instanceof AbsListView && view.isShown()) {
            return (AbsListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AbsListView found = firstList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(View view) {
        return view instanceof TextView ? ((TextView) view).getText().toString() : "";
    }

    /**
     * Collects the trimmed, non-empty texts of shown TextViews depth-first, so a row or the tab
     * bar reads as its labels in order.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        if (view instanceof TextView && view.isShown() && text(view).trim().length() > 0) {
            out.add(text(view).trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
