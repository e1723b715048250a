/*
 * Starts a local JDK HttpServer before each test and stops it after, so each test talks to a fresh
 * server on a new ephemeral port. The server has four contexts: an echo of the request path, a
 * 404, a three-second delay and one behind Basic authentication. The tests go through
 * CustomStreamResponse and the two access-connection classes. They check status, content type,
 * body, a rejected login and a timeout against those contexts.
 */
package com.cynoro.util.net;

import static org.junit.jupiter.api.Assertions.*;

import com.cynoro.util.dao.HTTPAccessConnection;
import com.cynoro.util.dao.HTTPSecurityCheckAccessConnection;
import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** HTTP access to the JDK's own HTTP server on localhost. */
public class HttpAccessTest {

    /**
     * These are set up for each test in start and released in stop; base holds the scheme, host
     * and bound port that request URLs are built from.
     */
    private HttpServer server;
    private ExecutorService executor;
    private String base;

    /**
     * The exact UTF-8 byte count is sent as the response length so the client gets a fixed-length
     * body, and closing the body stream completes the exchange.
     */
    private static void answer(com.sun.net.httpserver.HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @BeforeEach
    void start() throws IOException {
        // Port 0 lets the system pick a free port, so repeated runs do not collide; the port
        // actually bound is read back into base below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A context matches by path prefix, so this handler also serves /data/one and /data/two
        // and echoes whichever path was asked for.
        server.createContext("/data", e -> answer(e, 200, "hello " + e.getRequestURI().getPath()));
        server.createContext("/missing", e -> answer(e, 404, "not here"));
        // The three-second sleep outlasts the 500 ms client limit used in
        // readsThroughAccessConnections; an interrupt from shutdownNow only cuts the sleep short.
        server.createContext("/slow", e -> {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException ie) {
            }
            answer(e, 200, "late");
        });
        server.createContext("/secure", e -> answer(e, 200, "secret")).setAuthenticator(new BasicAuthenticator("realm") {
            public boolean checkCredentials(String user, String password) {
                return user.equals("ann") && password.equals("s3cret");
            }
        });
        // A cached pool lets the slow handler sleep on its own thread without holding up requests
        // to the other contexts.
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterEach
    void stop() {
        // Zero delay closes the listener at once; shutdownNow then interrupts any handler still
        // sleeping.
        server.stop(0);
        executor.shutdownNow();
    }

    private static String read(InputStream in) throws IOException {
        try (in) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    void readsResponses() throws Exception {
        CustomStreamResponse response = new CustomStreamResponse((HttpURLConnection) new URL(base + "/data").openConnection());
        assertEquals(200, response.getStatus());
        assertEquals("text/plain", response.getContentType());
        // The body is compared as bytes, as a string and through getStream; the second getString
        // after the stream was drained expects the body to stay available.
        assertArrayEquals("hello /data".getBytes(), response.getResponse());
        assertEquals("hello /data", response.getString());
        assertEquals("hello /data", read(response.getStream()));
        assertEquals("hello /data", response.getString());

        CustomStreamResponse missing = new CustomStreamResponse((HttpURLConnection) new URL(base + "/missing").openConnection());
        // For an error status the test expects no body in either form: both getString and
        // getStream return null.
        assertEquals(404, missing.getStatus());
        assertNull(missing.getString());
        assertNull(missing.getStream());
    }

    @Test
    void readsThroughAccessConnections() throws Exception {
        // One access object is reused with two paths, so each getInputStream call must use the
        // path set just before it.
        HTTPAccessConnection access = new HTTPAccessConnection(base);
        access.setPathUrl("/data/one");
        assertEquals("hello /data/one", read(access.getInputStream()));
        access.setPathUrl("/data/two");
        assertEquals("hello /data/two", read(access.getInputStream()));

        HTTPSecurityCheckAccessConnection secure = new HTTPSecurityCheckAccessConnection(base, "ann", "s3cret", 1000, 1000);
        secure.setPathUrl("/secure");
        assertEquals("secret", read(secure.getInputStream()));
        HTTPSecurityCheckAccessConnection wrong = new HTTPSecurityCheckAccessConnection(base, "ann", "guess", 1000, 1000);
        wrong.setPathUrl("/secure");
        // Credentials the authenticator rejects make the server answer 401, which must reach the
        // caller as an IOException.
        assertThrows(IOException.class, wrong::getInputStream);
        HTTPSecurityCheckAccessConnection impatient = new HTTPSecurityCheckAccessConnection(base, "ann", "s3cret", 1000, 500);
        impatient.setPathUrl("/slow");
        long start = System.currentTimeMillis();
        // The handler sleeps 3000 ms, so with the last argument lowered to 500 the call must fail
        // with a socket timeout; the 2500 ms bound checks that it did not wait for the reply.
        assertThrows(SocketTimeoutException.class, impatient::getInputStream);
        assertTrue(System.currentTimeMillis() - start < 2500);
    }
}
