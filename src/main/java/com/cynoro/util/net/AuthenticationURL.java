/*
 * Each call to openStream opens a new URLConnection and sets an Authorization header built from
 * user and password. It applies whichever timeouts were given and returns the response body. The
 * object keeps no connection between calls.
 */
package com.cynoro.util.net;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * A URL opened with HTTP Basic credentials and, when they are not null, the given timeouts in
 * milliseconds.
 */
public class AuthenticationURL {

    private URL url;
    private String user;
    private String password;
    private Integer connectTimeout;
    private Integer readTimeout;

    public AuthenticationURL(URL url, String user, String password, Integer connectTimeout, Integer readTimeout) {
        this.url = url;
        this.user = user;
        this.password = password;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    public InputStream openStream() throws IOException {
        URLConnection connection = url.openConnection();
        // For user "u" and password "p", the text is "u:p"; its Base64 form "dTpw" gives the
        // header "Basic dTpw".
        String credentials = user + ":" + password;
        connection.setRequestProperty("Authorization",
                "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
        // A null timeout leaves the connection's default in place; a value of 0 means wait without
        // limit.
        if (connectTimeout != null) connection.setConnectTimeout(connectTimeout);
        if (readTimeout != null) connection.setReadTimeout(readTimeout);
        // The request is sent here; for HTTP, a status of 400 or above makes this throw
        // IOException.
        return connection.getInputStream();
    }
}
