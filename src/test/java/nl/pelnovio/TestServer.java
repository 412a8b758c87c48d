package nl.pelnovio;

import stubserver.StubServer;

/**
 * Starts the stub server once per test JVM on the port that C.Url's default names.
 */
public final class TestServer {

    private static StubServer sServer;

    private TestServer() {
    }

    public static synchronized void ensureStarted() {
        if (sServer == null) {
            sServer = StubServer.start(Integer.getInteger("pelnovio.server.port", 18080));
        }
    }
}
