/*
 * Callback that gets each incoming text message together with its client, through which it can
 * reply.
 */
package com.cynoro.util.websocket;

import com.cynoro.util.exceptions.InternalErrorException;

public interface WebSocketMessageHandler {
    public void onMessage(String message, WebSocketClient websocketClient) throws InternalErrorException;
}
