/*
 * Starts the Python stub server once per JVM and provides a polling wait on Robolectric's main
 * looper. start first checks whether port 443 accepts a connection, so a server started earlier in
 * the same run is reused; a process it starts itself is destroyed at JVM exit. idleUntil
 * alternates advancing the looper clock with real sleeps so that answers from network threads can
 * arrive.
 */
package com.app.a121tv;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.net.Socket;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Starts stubs/server.py (the app's servers, see README) once for the test JVM, and waits on the
 * main looper for the app's answers.
 */
public class StubServer {

    /**
     * Set only when this JVM starts the server itself; the shutdown hook destroys it.
     */
    private static Process process;

    public static synchronized void start() throws Exception {
        if (isUp()) {
            return;
        }
        // The pem path is the script's only argument, and the server's output and errors go
        // straight to the test console.
        process = new ProcessBuilder("python3", "stubs/server.py", "target/tls/server.pem")
                .redirectOutput(ProcessBuilder.Redirect.INHERIT)
                .redirectError(ProcessBuilder.Redirect.INHERIT)
                .start();
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                process.destroy();
            }
        });
        // Waits up to 10 seconds, polling every 50 ms, for the port to accept a connection.
        long deadline = System.currentTimeMillis() + 10000;
        while (!isUp()) {
            if (System.currentTimeMillis() > deadline) {
                throw new IllegalStateException("stubs/server.py did not start");
            }
            Thread.sleep(50);
        }
    }

    private static boolean isUp() {
        // media-host.example is this machine through the hosts file that the pom writes.
        try (Socket socket = new Socket("media-host.example", 443)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Runs the main looper, clock included, until the condition holds; fails after 10 seconds.
     */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        // With 20 ms sleeps, the 10 second limit allows about 500 rounds.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting on the main looper");
            }
            // Each round advances the looper clock by 16 ms and runs whatever is due, then sleeps
            // in real time so network threads can post their answers.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(20);
        }
    }
}
