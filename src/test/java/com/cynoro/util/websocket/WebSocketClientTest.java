/*
 * Starts a Tyrus server whose ChatEndpoint greets each session with "ping" and queues "open" and
 * each message it receives, then drives WebSocketClient against it. The client's handler queues
 * what it gets and answers "pong", so a reconnect shows on the server as "open" then "pong". The
 * tests cover a full exchange, reconnecting after a restart on the same port, staying closed after
 * close, and closing before any connection was made.
 */
package com.cynoro.util.websocket;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.URI;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.websocket.OnMessage;
import javax.websocket.OnOpen;
import javax.websocket.Session;
import javax.websocket.server.ServerEndpoint;

import org.glassfish.tyrus.server.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** The client against a Tyrus server on localhost that goes away and comes back. */
public class WebSocketClientTest {

    /**
     * This queue is static because the server creates endpoints from the class, so the test holds
     * no endpoint instance to read from.
     */
    static final BlockingQueue<String> serverReceived = new LinkedBlockingQueue<String>();

    /** Greets each client with "ping" and keeps what it is sent. */
    @ServerEndpoint("/chat")
    public static class ChatEndpoint {
        @OnOpen
        public void onOpen(Session session) throws IOException {
            serverReceived.add("open");
            session.getBasicRemote().sendText("ping");
        }

        @OnMessage
        public void onMessage(String message) {
            serverReceived.add(message);
        }
    }

    private static Server startServer(int port) throws Exception {
        Server server = new Server("localhost", port, "/ws", null, ChatEndpoint.class);
        server.start();
        return server;
    }

    /**
     * Binds port 0 to learn a free port and then releases it, so the server can be started and
     * restarted on a port the client URI already names.
     */
    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private static String next() throws InterruptedException {
        // Returns null after 20 seconds, so a missing message fails the assertion instead of
        // hanging.
        return serverReceived.poll(20, TimeUnit.SECONDS);
    }

    @Test
    @Timeout(120)
    void talksAndReconnects() throws Exception {
        int port = freePort();
        Server server = startServer(port);
        BlockingQueue<String> clientReceived = new LinkedBlockingQueue<String>();
        WebSocketClient client = new WebSocketClient(new URI("ws://localhost:" + port + "/ws/chat"), (message, c) -> {
            clientReceived.add(message);
            try {
                c.sendMessage("pong");
            } catch (IOException e) {
                fail(e);
            }
        });
        try {
            client.start();
            assertEquals("open", next());
            assertEquals("ping", clientReceived.poll(20, TimeUnit.SECONDS));
            assertEquals("pong", next());
            client.sendMessage("hello");
            assertEquals("hello", next());

            // The server restarts on the same port with no client call in between, so the test
            // expects the client to reconnect on its own.
            server.stop();
            server = startServer(port);
            assertEquals("open", next());
            assertEquals("pong", next());
            client.sendMessage("back");
            assertEquals("back", next());

            client.close();
            server.stop();
            server = startServer(port);
            // No reconnect may happen after close, so the restarted server must see nothing for 4
            // seconds.
            assertNull(serverReceived.poll(4, TimeUnit.SECONDS));
        } finally {
            // Stops whichever server instance was started last, since server is reassigned on each
            // restart.
            server.stop();
        }
    }

    @Test
    @Timeout(60)
    void closesBeforeItHasConnected() throws Exception {
        int port = freePort();
        // Nothing listens on this port and the handler is null, yet close must return without
        // throwing while the client is still trying to connect.
        WebSocketClient client = new WebSocketClient(new URI("ws://localhost:" + port + "/ws/chat"), null);
        client.start();
        Thread.sleep(500);
        assertDoesNotThrow(client::close);
    }
}
