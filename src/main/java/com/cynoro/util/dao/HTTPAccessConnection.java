/*
 * Opens a stream to a URL built from the base plus a changeable path. Each path change rebuilds
 * the URL at once, so a malformed address fails in the constructor or setPathUrl, not in
 * getInputStream.
 */
package com.cynoro.util.dao;

import com.cynoro.util.exceptions.InternalErrorException;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class HTTPAccessConnection implements AccessConnection {

	private String baseUrl;
	
	private String pathUrl;
	
	private URL url;
	
	public HTTPAccessConnection(String baseUrl) throws InternalErrorException {
		
		this.baseUrl = baseUrl;
		// The empty path makes the first URL the base alone.
		this.pathUrl = "";
		this.setUrl();
	}
	
	public String getBaseUrl() {
		
		return baseUrl;
	}
	
	public void setPathUrl(String pathUrl) throws InternalErrorException {
		
		this.pathUrl = pathUrl;
		this.setUrl();
	}
	
	public InputStream getInputStream() throws IOException {
		
		return url.openStream();
	}
	
	private void setUrl() throws InternalErrorException {
		
		try {
			url = new URL(baseUrl+pathUrl);
		} catch (MalformedURLException mue) {
			throw new InternalErrorException(mue);
		}
	}
}
