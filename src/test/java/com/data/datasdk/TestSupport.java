package com.data.datasdk;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.data.datasdk.callback.MinigameInitCallback;
import com.data.datasdk.modle.SDKParams;
import com.data.datasdk.stub.StubBackend;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Shared by the tests: the stand-in backend (datasdk.server points at it) and waiting for answers. */
public final class TestSupport {
    private static StubBackend backend;

    private TestSupport() {
    }

    public static synchronized StubBackend backend() {
        if (backend == null) {
            try {
                backend = StubBackend.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("datasdk.server", backend.baseUrl());
        }
        return backend;
    }

    /** Runs the main looper until cond holds: the SDK answers on the main thread after its HTTP call. */
    public static void await(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the backend to receive the n-th request whose path ends with pathEnd (counting from before). */
    public static StubBackend.Req awaitRequest(String pathEnd, int before) {
        StubBackend.Req[] found = new StubBackend.Req[1];
        await(pathEnd, () -> {
            List<StubBackend.Req> matching = requests(pathEnd);
            if (matching.size() <= before) return false;
            found[0] = matching.get(before);
            return true;
        });
        return found[0];
    }

    /**
     * For answers that come after a screen has closed: runs openAndClose with datasdk.server pointed at a socket that
     * holds the request it sends, then answers that request with status and body and runs the main looper once the
     * answer is there.
     */
    public static void answerLate(Runnable openAndClose, int status, String body) throws Exception {
        String server = System.getProperty("datasdk.server");
        try (ServerSocket late = new ServerSocket(0)) {
            System.setProperty("datasdk.server", "http://127.0.0.1:" + late.getLocalPort());
            try {
                openAndClose.run();
            } finally {
                System.setProperty("datasdk.server", server);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try (Socket c = late.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), UTF_8));
                int length = 0;
                for (String line; !(line = in.readLine()).isEmpty(); ) {
                    if (line.regionMatches(true, 0, "Content-Length:", 0, 15)) length = Integer.parseInt(line.substring(15).trim());
                }
                for (int i = 0; i < length; i++) in.read();
                c.getOutputStream().write(("HTTP/1.1 " + status + " X\r\nConnection: close\r\n\r\n" + body).getBytes(UTF_8));
                c.shutdownOutput();
                while (in.read() >= 0) ; // until the SDK has read it and closed
            }
        }
        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(Looper.getMainLooper()).isIdle()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for the late answer");
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static List<StubBackend.Req> requests(String pathEnd) {
        return backend().requests().stream().filter(r -> r.path.endsWith(pathEnd)).toList();
    }

    /** The game's init: aid, site and key as a game passes them. */
    public static void initSdk(Activity activity, MinigameInitCallback callback) {
        backend();
        SDKParams params = new SDKParams();
        params.setAid("1001");
        params.setSite("testsite");
        params.setKey("testkey");
        DGGameSdk.getInstance().init(params, activity, callback);
    }
}
