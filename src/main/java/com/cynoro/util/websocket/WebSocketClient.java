/*
 * Holds the target URI and the message handler. start runs a WebSocketClientThread that connects
 * in the background. sendMessage uses that thread's session, so it needs start and an open
 * connection first.
 */
package com.cynoro.util.websocket;

import java.io.IOException;
import java.net.URI;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WebSocketClient {

    private final Logger logger = LoggerFactory.getLogger(getClass());
    private URI uri;
    private WebSocketClientThread webSocketClientThread;
    private WebSocketMessageHandler webSocketMessageHandler;
    private boolean closed;

    public WebSocketClient(URI uri, WebSocketMessageHandler webSocketMessageHandler) {
        this.webSocketMessageHandler = webSocketMessageHandler;
        this.uri = uri;
    }

    public void sendMessage(String msg) throws IOException {
        logger.debug("Websocket: sending message "+msg);
        this.webSocketClientThread.getSession().getBasicRemote().sendText(msg);
    }

    public void start() {
        webSocketClientThread = new WebSocketClientThread(this, uri);
        webSocketClientThread.start();
    }

    public void close() throws IOException {
        // The flag is set before closing, so the reconnect handler does not retry the disconnect
        // this close causes.
        closed=true;
        webSocketClientThread.close();
    }


    public boolean wasClosed() {
        return closed;
    }

    public WebSocketMessageHandler getWebSocketMessageHandler(){
        return webSocketMessageHandler;
    }
}
