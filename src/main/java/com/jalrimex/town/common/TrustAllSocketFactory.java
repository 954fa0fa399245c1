/*
 * SSLSocketFactory for the Apache HTTP client whose sockets come from its own TLS SSLContext
 * rather than from the superclass. createSocket() returns an unconnected socket for the client to
 * connect. The layered createSocket wraps an existing connection and runs the browser-compatible
 * hostname verifier against the host before returning it.
 */
package com.jalrimex.town.common;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class TrustAllSocketFactory extends SSLSocketFactory
{
	protected SSLContext sslContext= SSLContext.getInstance("TLS");

	public TrustAllSocketFactory(KeyStore trustStore)
	throws NoSuchAlgorithmException , KeyManagementException , KeyStoreException , UnrecoverableKeyException
	{
		super(trustStore);

		this.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

		// Null key managers, trust managers and random source make the context use the platform
		// default for each.
		sslContext.init(null , null , null);
	}

	@Override
	public Socket createSocket()
	throws IOException
	{
		return sslContext.getSocketFactory().createSocket();
	}

	@Override
	public Socket createSocket(Socket socket , String host , int port , boolean autoClose)
	throws IOException
	{
		SSLSocket sslSocket= (SSLSocket)sslContext.getSocketFactory().createSocket(socket , host , port , autoClose);
		// verify throws an IOException when the certificate does not match host, so the socket is
		// returned only after a successful check.
		getHostnameVerifier().verify(host , sslSocket);
		return sslSocket;
	}

}
