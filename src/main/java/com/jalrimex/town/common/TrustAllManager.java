/*
 * Implements X509TrustManager by handing certificate checks and the accepted-issuer list to the
 * platform's default X509 trust manager, which platformTrustManager looks up again on every call.
 */
package com.jalrimex.town.common;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class TrustAllManager implements X509TrustManager
{
  final TrustAllSocketFactory owner;

  TrustAllManager( TrustAllSocketFactory _factory )
  {
    super();
    owner = _factory;
  }

  /**
   * 端末標準の TrustManager を取得する.
   */
  private static X509TrustManager platformTrustManager() throws GeneralSecurityException
  {
    TrustManagerFactory factory = TrustManagerFactory.getInstance( TrustManagerFactory.getDefaultAlgorithm() );
    // A null KeyStore makes the factory use the system's default trust store.
    factory.init( (KeyStore) null );
    for ( TrustManager manager : factory.getTrustManagers() )
    {
      if ( manager instanceof X509TrustManager )
      {
        return (X509TrustManager) manager;
      }
    }
    // Reached only when the default factory offers no X509 manager; callers turn this into a
    // CertificateException or an empty issuer list.
    throw new GeneralSecurityException( "No X509TrustManager available" );
  }

  public void checkClientTrusted( X509Certificate[] cert, String authType ) throws CertificateException
  {
    if ( cert == null || cert.length == 0 || authType == null )
    {
      return;
    }
    try
    {
      platformTrustManager().checkClientTrusted( cert, authType );
    }
    catch ( CertificateException e )
    {
      // Rejections from the platform manager pass through unchanged.
      throw e;
    }
    catch ( GeneralSecurityException e )
    {
      // Lookup failures are wrapped so the method keeps the CertificateException signature the
      // interface requires.
      throw new CertificateException( e );
    }
  }

  public void checkServerTrusted( X509Certificate[] cert, String authType ) throws CertificateException
  {
    if ( cert == null || cert.length == 0 || authType == null )
    {
      return;
    }
    try
    {
      platformTrustManager().checkServerTrusted( cert, authType );
    }
    catch ( CertificateException e )
    {
      throw e;
    }
    catch ( GeneralSecurityException e )
    {
      throw new CertificateException( e );
    }
  }

  public X509Certificate[] getAcceptedIssuers()
  {
    try
    {
      return platformTrustManager().getAcceptedIssuers();
    }
    catch ( GeneralSecurityException e )
    {
      // If no platform manager can be obtained, no issuers are reported.
      return new X509Certificate[0];
    }
  }
}
