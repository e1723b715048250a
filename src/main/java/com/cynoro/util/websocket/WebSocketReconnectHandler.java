package com.cynoro.util.websocket;

import javax.websocket.CloseReason;

import org.glassfish.tyrus.client.ClientManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Makes Tyrus keep retrying indefinitely, about once a second, until the client is closed through
 * WebSocketClient.close.
 */
public class WebSocketReconnectHandler extends ClientManager.ReconnectHandler {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    private WebSocketClient webSocketClient;


    public WebSocketReconnectHandler(WebSocketClient webSocketClient) {
        this.webSocketClient = webSocketClient;
    }


    @Override
    public boolean onDisconnect(CloseReason closeReason) {
        // Invoked when the client gets disconnected; returning true makes the
        // client try to reconnect, unless it was closed on purpose.

        logger.info("Websocket: client disconnected", closeReason);

        if (webSocketClient.wasClosed())
            return false;

        // Short pause before reconnecting
        try {
            // The pause blocks the calling thread; an interrupt only shortens it, and a retry
            // still follows.
            Thread.sleep(1000);
        } catch (InterruptedException ignored) {
        }

        logger.info("Websocket: retrying connection after disconnection");
        return true;
    }

    @Override
    public boolean onConnectFailure(Exception exception) {
        // Invoked when connecting to the server fails; returning true makes the
        // client retry, unless it was closed on purpose.

        logger.info("Websocket: connection failure", exception);
        if (webSocketClient.wasClosed())
            return false;
        // Short pause before retrying
        try {
            // As in onDisconnect, an interrupt only cuts the pause short; the retry is still
            // requested.
            Thread.sleep(1000);
        } catch (InterruptedException ignored) {
        }

        logger.info("Websocket: retrying connection after connection failure");
        return true;
    }


}
