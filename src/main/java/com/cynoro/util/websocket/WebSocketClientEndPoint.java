/*
 * When a session opens, this endpoint gives it to the client thread, where sendMessage finds it.
 * It then registers a whole-text listener that passes each incoming message to the client's
 * WebSocketMessageHandler.
 */
package com.cynoro.util.websocket;

import javax.websocket.Endpoint;
import javax.websocket.EndpointConfig;
import javax.websocket.MessageHandler;
import javax.websocket.Session;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WebSocketClientEndPoint extends Endpoint {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    private WebSocketClient websocketClient;
    private WebSocketClientThread webSocketClientThread;

    public WebSocketClientEndPoint(WebSocketClient websocketClient, WebSocketClientThread webSocketClientThread) {
        this.websocketClient = websocketClient;
        this.webSocketClientThread = webSocketClientThread;
    }

    @Override
    public void onOpen(Session session, EndpointConfig config) {
        // Overwrites the stored session each time a session opens.
        webSocketClientThread.setSession(session);
        session.addMessageHandler(new MessageHandler.Whole<String>() {
            @Override
            public void onMessage(String message) {
                logger.debug("Websocket: receive message "+message);
                // The handler is looked up for each message, so with no handler messages are
                // dropped. Exceptions from the handler, including InternalErrorException, are
                // logged here and go no further.
                try {
                    WebSocketMessageHandler webSocketMessageHandler = websocketClient.getWebSocketMessageHandler();

                    if (webSocketMessageHandler!=null) {
                        webSocketMessageHandler.onMessage(message, websocketClient);
                    }
                } catch(Exception e){
                    logger.error("Websocket: error processing the message received ", e);
                }
            }
        });
    }
}
