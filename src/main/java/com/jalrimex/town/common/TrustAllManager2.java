/*
 * X509TrustManager that keeps the socket factory passed in; its client and server checks return
 * without throwing, and it reports an empty list of accepted issuers.
 */
package com.jalrimex.town.common;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

class TrustAllManager2 implements X509TrustManager {
	final TrustAllSocketFactory2 factory;
	
	TrustAllManager2(TrustAllSocketFactory2 factory) {
		this.factory = factory;
	}
	
	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) {
		
	}
	
	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) {
		
	}
	
	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return new X509Certificate[0];
	}

}
