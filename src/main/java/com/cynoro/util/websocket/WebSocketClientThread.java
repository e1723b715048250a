package com.cynoro.util.websocket;

import java.io.IOException;
import java.net.URI;
import java.util.concurrent.CountDownLatch;

import javax.websocket.DeploymentException;
import javax.websocket.Session;

import org.glassfish.tyrus.client.ClientManager;
import org.glassfish.tyrus.client.ClientProperties;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Opens the connection, then blocks on a latch for the connection's lifetime; close releases the
 * latch so run returns and the thread ends.
 */
public class WebSocketClientThread extends Thread {

    private final Logger logger = LoggerFactory.getLogger(getClass());
    private WebSocketClient websocketClient;
    private URI uri;
    private Session session;
    // A single close releases the await in run. Made here, not in run, so that a close before
    // run still releases it.
    private CountDownLatch messageLatch = new CountDownLatch(1);


    public WebSocketClientThread(WebSocketClient websocketClient, URI uri) {
        this.websocketClient = websocketClient;
        this.uri = uri;
    }

    public void close(){
        try {
            // The IOException is ignored so that the latch is still counted down below. There is
            // no session before the connection has opened.
            if (this.session != null) this.session.close();
        } catch (IOException e){
        }
        if (messageLatch!=null){
            messageLatch.countDown();
        }
    }

    public Session getSession(){
        return session;
    }

    public void setSession(Session session){
        this.session=session;
    }

    @Override
    public void run(){
        ClientManager client = ClientManager.createClient();
        // Registered under Tyrus's property key; this handler's return values decide whether
        // disconnects and failed connects are retried.
        client.getProperties().put(ClientProperties.RECONNECT_HANDLER, new WebSocketReconnectHandler(websocketClient));
        try {
            WebSocketClientEndPoint webSocketClientEndPoint = new WebSocketClientEndPoint(websocketClient, this);
            this.session = client.connectToServer(webSocketClientEndPoint, uri);
            // Keeps the thread alive until close. If connecting throws, the await is never reached
            // and the thread ends after logging.
            messageLatch.await();
        } catch (DeploymentException e) {
            logger.error("Websocket: error connecting to server ", e);
        } catch (IOException e) {
            logger.error("Websocket: error connecting to server ", e);
        } catch (InterruptedException e) {
            logger.error("Websocket: error connecting to server ", e);
        }

    }


}
