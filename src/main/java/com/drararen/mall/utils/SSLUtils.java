package com.drararen.mall.utils;

import android.content.Context;
import android.util.Log;

import com.drararen.mall.R;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Builds an SSLContext whose trust decisions come only from the certificates in the bundled BKS
 * trust store.
 */
public class SSLUtils {
	private static final String LOG_TAG = "SCJ_SSL";

	// Load CAs from an InputStream
	// Creates and returns SSL Context for Https Connections
	public static SSLContext loadCertAndInitialiseSSLContext(Context context) {
		String keyStorePassPhrase = "KEYSTORE_PASSWORD";

		char[] passPhrase = keyStorePassPhrase.toCharArray();
		SSLContext sslContext = null;

		try {
			TrustManagerFactory tmf = initialiseTrustStoreWithCertificate(
					context, passPhrase);
			sslContext = createSSLContextUsingTrustStore(tmf);
		} catch (Exception e) {
				Log.e(LOG_TAG, "Error loading certificate: " + e.getMessage());
			}
		// Returns null if any step fails. The cause is only logged, so callers must check for null
		// before use.
		return sslContext;
	}

	// Loads certificate from raw resource and store it on trust store
	private static TrustManagerFactory initialiseTrustStoreWithCertificate(
			Context context, char[] passPhrase) throws KeyStoreException,
			IOException, NoSuchAlgorithmException, CertificateException {
		// The raw resource is read as BKS, so a store in any other format makes load throw and the
		// method returns null.
		KeyStore ksTrust = KeyStore.getInstance("BKS");

		ksTrust.load(
				context.getResources().openRawResource(R.raw.trusted_ca),
				passPhrase);

		// TrustManager's decide whether to trust the remote peer
		// based on the certificates in the store
		TrustManagerFactory tmf = TrustManagerFactory
				.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		tmf.init(ksTrust);
		return tmf;
	}

	private static SSLContext createSSLContextUsingTrustStore(
			TrustManagerFactory tmf) throws NoSuchAlgorithmException,
			KeyManagementException {
		// Create an SSLContext that uses our TrustManager
		SSLContext sslContext = SSLContext.getInstance("TLS");
		// A null key-manager array means no client certificate is offered. Only the server side is
		// checked, against the store above.
		sslContext.init(null, tmf.getTrustManagers(), new SecureRandom());
		return sslContext;
	}
}
