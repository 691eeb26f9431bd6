package com.drararen.mall;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Makes sure the store stand-in server (stubs/server, started by stubs/server/run) answers on
 * 127.0.0.1 port 80 before a test talks to api.store.example, so "mvn test" needs nothing started
 * by hand. Use it as a {@code @ClassRule} or call {@link #ensureStarted()}. A server that is
 * already running is used as it is; one started here keeps running after the tests.
 */
public class StoreServerRule extends ExternalResource {

    private static final int PORT = 80;
    private static final int WAIT_MILLIS = 30 * 1000;

    @Override
    protected void before() throws Throwable {
        ensureStarted();
    }

    /**
     * Synchronized so that callers arriving together run the script at most once; later callers
     * find the server already answering.
     */
    public static synchronized void ensureStarted() throws IOException, InterruptedException {
        if (answers()) {
            return;
        }
        File run = findRunScript();
        Process process = new ProcessBuilder("bash", run.getPath())
                .directory(run.getParentFile())
                .redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.INHERIT)
                .start();
        // The script is waited on, so it must leave the server running in the background. Its exit
        // code only goes into the error message.
        int exit = process.waitFor();
        long deadline = System.currentTimeMillis() + WAIT_MILLIS;
        // The server may start answering only after the script has exited, so the port is polled
        // every 200 ms for up to 30 s.
        while (!answers()) {
            if (System.currentTimeMillis() > deadline) {
                throw new IllegalStateException("store server did not answer on 127.0.0.1:" + PORT
                        + " (" + run + " exited with " + exit + ")");
            }
            Thread.sleep(200);
        }
    }

    private static boolean answers() {
        try (Socket socket = new Socket()) {
            // A connection accepted within 500 ms counts as an answer; nothing is sent over it.
            socket.connect(new InetSocketAddress("127.0.0.1", PORT), 500);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Looks for stubs/server/run from the working directory (the project when run by Maven) up.
     */
    private static File findRunScript() {
        // The search runs from the working directory up to the filesystem root, and the nearest
        // match wins.
        for (File dir = new File(System.getProperty("user.dir")).getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            File run = new File(dir, "stubs/server/run");
            if (run.isFile()) {
                return run;
            }
        }
        throw new IllegalStateException("stubs/server/run not found above " + System.getProperty("user.dir"));
    }
}
