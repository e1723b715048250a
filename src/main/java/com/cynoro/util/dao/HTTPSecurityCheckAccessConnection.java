/*
 * Uses the same base-plus-path scheme as the plain HTTP connection, but wraps the URL in an
 * AuthenticationURL that carries the user name, password and both timeouts. getInputStream opens
 * the stream through that wrapper.
 */
package com.cynoro.util.dao;

import com.cynoro.util.exceptions.InternalErrorException;
import com.cynoro.util.net.AuthenticationURL;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class HTTPSecurityCheckAccessConnection implements AccessConnection {

	private String baseUrl;
	
	private String pathUrl;
	
	private String userName;
	
	private String password;
	
	/**
	 * These are Integer rather than int, so null can be stored and passed through to
	 * AuthenticationURL.
	 */
	private Integer connectTimeout;
	
	private Integer readTimeout;
	
	private AuthenticationURL url;
	
	public HTTPSecurityCheckAccessConnection(String baseUrl, String userName, String password, Integer connectTimeout, Integer readTimeout) throws InternalErrorException {
		
		this.baseUrl = baseUrl;
		this.pathUrl = "";
		this.userName = userName;
		this.password = password;
		this.connectTimeout = connectTimeout;
		this.readTimeout = readTimeout;
		// Credentials and timeouts must be assigned before this call, since setUrl passes them
		// into each new wrapper. setPathUrl later reuses the same stored values.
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
			url = new AuthenticationURL(new URL(baseUrl+pathUrl), this.userName, this.password, this.connectTimeout, this.readTimeout);
		} catch (MalformedURLException mue) {
			throw new InternalErrorException(mue);
		}
	}
}
