package com.data.datasdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.data.datasdk.callback.MinigameInitCallback;
import com.data.datasdk.modle.SDKParams;
import com.data.datasdk.stub.StubBackend;

import java.io.IOException;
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
