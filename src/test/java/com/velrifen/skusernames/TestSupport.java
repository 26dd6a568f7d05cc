package com.velrifen.skusernames;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velrifen.skusernames.models.UNSession;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Socket;
import java.net.URI;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * Starts the web service's stand-in (stubs/) on the address that skusernames.server names, with
 * a fresh data folder, and waits for work that the app hands back to the UI thread.
 */
public final class TestSupport {

    private static Process stub;

    public static void startStub(String docRoot) throws Exception {
        URI server = URI.create(System.getProperty("skusernames.server"));
        ProcessBuilder builder = new ProcessBuilder("php", "-S", server.getHost() + ":" + server.getPort(), "-t", docRoot)
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD);
        builder.environment().put("SKUSERNAMES_DATA", Files.createTempDirectory("skusernames").toString());
        stub = builder.start();
        for (int i = 0; i < 200; i++) {
            try (Socket socket = new Socket(server.getHost(), server.getPort())) {
                return;
            } catch (IOException e) {
                Thread.sleep(25);
            }
        }
        throw new IllegalStateException("the stand-in did not start");
    }

    public static void startStub() throws Exception {
        startStub("stubs");
    }

    public static void stopStub() throws InterruptedException {
        stub.destroy();
        stub.waitFor();
    }

    /** Runs the UI thread's due work until the condition holds. */
    public static void awaitUi(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("the UI thread did not get there");
    }

    /** A new process would start without the session's in-memory user and instance. */
    public static void resetSession() throws Exception {
        for (String name : new String[] {"instance", "mCurrentUser"}) {
            Field field = UNSession.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }
}
