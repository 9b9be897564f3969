/*
 * Checks a server chain in two stages: it must first pass every default platform X509 trust
 * manager, then the public key of its first certificate, as hex, must equal one entry from
 * CLibController's list. Either failure throws CertificateException.
 */
package com.zalmefen.connect.utils;

import java.math.BigInteger;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class PinningTrustManager implements X509TrustManager {
    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        if (chain == null) {
            throw new IllegalArgumentException("checkServerTrusted: X509Certificate array is null");
        }

        // Rejecting an empty chain here keeps chain[0] below from throwing an index error.
        if (chain.length <= 0) {
            throw new IllegalArgumentException("checkServerTrusted: X509Certificate is empty");
        }

        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance("X509");
            // A null KeyStore makes the factory use the system default trust store.
            factory.init((KeyStore) null);
            TrustManager[] managers = factory.getTrustManagers();

            for (TrustManager m : managers) {
                ((X509TrustManager) m).checkServerTrusted(chain, authType);
            }
        } catch (Exception e) {
            // Any failure, including a default manager's rejection, is rethrown as
            // CertificateException carrying the original's toString().
            throw new CertificateException(e.toString());
        }

        PublicKey key = chain[0].getPublicKey();
        // Signum 1 reads the bytes as a positive number, so leading zero bytes vanish and hex is
        // lowercase: bytes 0x0A 0xFF give "aff". The match below ignores case.
        String pk = new BigInteger(1, key.getEncoded()).toString(16);

        String[] SP = CLibController.getInstance().getCP();

        boolean t = false;

        for (String pubKey : SP) {

            if (pubKey.equalsIgnoreCase(pk)) {
                t = true;
                break;
            }
        }

        if (!t) {
            throw new CertificateException("Not trusted");
        }
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        return null;
    }
}
