package nl.pelnovio;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Starts the stub server once per test JVM on the port that C.Url's default names. Each Robolectric
 * sandbox loads this class anew, so a sandbox that finds the server started uses the one that an
 * earlier sandbox started.
 */
public final class TestServer {

    private static final int PORT = Integer.getInteger("pelnovio.server.port", 18080);

    private static StubServer sServer;

    private TestServer() {
    }

    public static synchronized void ensureStarted() {
        if (sServer == null && !Boolean.getBoolean("pelnovio.server.started")) {
            sServer = StubServer.start(PORT);
            System.setProperty("pelnovio.server.started", "true");
        }
    }

    /**
     * Stops the server (its port then refuses connections), runs the block and starts it again.
     */
    public static synchronized void whileDown(Callable<Void> block) throws Exception {
        ensureStarted();
        sServer.stop();
        try {
            block.call();
        } finally {
            sServer = StubServer.start(PORT);
        }
    }
}
