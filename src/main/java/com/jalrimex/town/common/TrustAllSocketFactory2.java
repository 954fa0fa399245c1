/*
 * SSLSocketFactory that sets up its own TLS SSLContext and forwards every socket creation, and
 * both cipher-suite queries, to factories taken from that context. The context is initialised with
 * null key and trust managers, so the platform defaults are used for both.
 */
package com.jalrimex.town.common;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class TrustAllSocketFactory2 extends SSLSocketFactory {
	/**
	 * Created in the field initialiser, which runs before the constructor body, so the constructor
	 * must declare the NoSuchAlgorithmException that getInstance can throw.
	 */
	protected SSLContext sslContext = SSLContext.getInstance("TLS");
	
	public TrustAllSocketFactory2() throws KeyManagementException, NoSuchAlgorithmException {
		super();
		
		// init must complete before any createSocket call, because the context's factories are
		// usable only after initialisation.
		this.sslContext.init(null, (TrustManager[]) null, new SecureRandom());
	}
	
	@Override
	public Socket createSocket() throws IOException {
		// The socket factory is fetched from the context on each call rather than stored in a
		// field.
		return this.sslContext.getSocketFactory().createSocket();
	}
	
	@Override
	public Socket createSocket(String host, int port) throws IOException {
		return this.sslContext.getSocketFactory().createSocket(host, port);
	}
	
	@Override
	public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
		return this.sslContext.getSocketFactory().createSocket(host, port, localHost, localPort);
	}
	
	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException {
		return this.sslContext.getSocketFactory().createSocket(host, port);
	}
	
	@Override
	public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
		return this.sslContext.getSocketFactory().createSocket(address, port, localAddress, localPort);
	}
	
	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		return this.sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
	}
	
	@Override
	public String[] getDefaultCipherSuites() {
		return this.sslContext.getServerSocketFactory().getDefaultCipherSuites();
	}
	
	@Override
	public String[] getSupportedCipherSuites() {
		return this.sslContext.getServerSocketFactory().getSupportedCipherSuites();
	}
	

}
