/*
 * Reads an HttpURLConnection's whole body into memory when constructed, and records the status
 * code and content type. The saved bytes can then be read any number of times through getStream or
 * getString.
 */
package com.cynoro.util.net;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import org.apache.commons.io.IOUtils;

public class CustomStreamResponse {

    private int status;
    private byte[] response;
    private String contentType;
    private HttpURLConnection hpConn;

    public CustomStreamResponse(HttpURLConnection hpConn) {
        try {
            // HttpURLConnection throws here for error statuses such as 404, so the body stays null
            // while the status below is still read.
            response = IOUtils.toByteArray(hpConn.getInputStream());
        } catch (IOException e) {
        }
        try {
            status = hpConn.getResponseCode();
        } catch (IOException e) {
            // 500 is used only when the status code itself cannot be read.
            status = 500;
        }
        contentType = hpConn.getContentType();
        this.hpConn = hpConn;
    }

    public int getStatus() {
        return status;
    }

    public String getContentType() {
        return contentType;
    }

    public byte[] getResponse() {
        return response;
    }


    public InputStream getStream() throws IOException {
        if (response != null) return new ByteArrayInputStream(response);
        else return null;
    }


    public HttpURLConnection getHpConn() {
        return hpConn;
    }

    /**
     * IOUtils.toString with no charset decodes with the platform default charset.
     */
    public String getString() throws IOException {
        if (response != null) return IOUtils.toString(getStream());
        else return null;
    }
}
