package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.data.datasdk.stub.StubBackend;
import com.data.datasdk.util.download.DownLoadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.PrintStream;
import java.time.Duration;

/**
 * Starts the example game in its host here (Robolectric) against the stand-in backend, and does the
 * host's part: the network broadcast, starting the activities and the service that Android would start.
 * Prints the SDK's log (tag dgyxgame), the game's and each backend request.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameRun {

    @Test
    public void run() throws Exception {
        StubBackend backend = StubBackend.start(0);
        // Set before the game activity is built below, so the SDK has the backend's address from
        // its first request.
        System.setProperty("datasdk.server", backend.baseUrl());
        ShadowLog.stream = new PrintStream(System.out, true) {
            @Override
            public void println(String line) {
                // Only lines with the SDK's tag or the game's tag pass. All other Robolectric log
                // output is dropped.
                if (line.contains("dgyxgame") || line.contains(ExampleGameActivity.TAG)) super.println(line);
            }
        };
        // Robolectric never starts a service by itself, so the download service is created by hand
        // before the game starts.
        Robolectric.buildService(DownLoadService.class).create();

        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        // Robolectric does not send the system connectivity broadcast, so the run sends it.
        game.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        pump();
        game.readAndClickAds();
        pump();

        game.login();
        pump();
        // Robolectric only records start requests. startNext turns the one made by login into a
        // running activity.
        startNext(game);
        pump();
        game.buyCoins();
        pump();
        startNext(game);
        pump();
        game.openFloatScreen();
        startNext(game);
        pump();

        Robolectric.buildActivity(ExampleSplashActivity.class).setup();
        pump();
        // Moves the paused main-looper clock 6 s ahead, so anything the splash posted with up to
        // that delay runs before the backend stops.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        backend.stop();
    }

    /** Android would start the activity that the game or the SDK asked for. */
    private static void startNext(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from.getApplication()).getNextStartedActivity();
        System.out.println("host starts " + intent);
        // If nothing was started since the last call, intent is null and this line throws
        // NullPointerException.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Robolectric.buildActivity(cls, intent).setup();
    }

    /** Lets the SDK's HTTP answers come back and runs them on the main thread. */
    private static void pump() throws InterruptedException {
        // 30 rounds of idle plus 20 ms sleep give background HTTP threads about 600 ms to post
        // their answers. Robolectric runs those posts only inside idle().
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
