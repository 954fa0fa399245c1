/*
 * HostnameVerifier that hands each check to one shared BrowserCompatHostnameVerifier and returns
 * its answer.
 */
package com.jalrimex.town.common;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;

public class TrustAllHostnameVerifier implements HostnameVerifier {
	
	private static final HostnameVerifier DELEGATE = new BrowserCompatHostnameVerifier();
	
	@Override
	public boolean verify(String hostname, SSLSession session) {
		return DELEGATE.verify(hostname, session);
	}

}
