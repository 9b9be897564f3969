/*
 * SSLSocketFactory backed by a TLS SSLContext whose only trust manager is PinningTrustManager, so
 * every handshake on its sockets goes through that pin check. Each createSocket overload delegates
 * to the context's factory and passes the result to enableTlsProtocols. On API 16 and newer, that
 * method enables TLSv1.1 and TLSv1.2 alongside whatever protocols the socket already had enabled.
 * The cipher suite getters return the delegate's lists unchanged.
 */
package com.zalmefen.connect.utils;

import android.os.Build;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public final class TlsSocketFactory extends SSLSocketFactory {
    private SSLSocketFactory delegate;

    public TlsSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
        SSLContext sc = SSLContext.getInstance("TLS");
        // Null key managers mean no client certificate is offered, and a null SecureRandom selects
        // the default source.
        sc.init(null, new TrustManager[]{new PinningTrustManager()}, null);
        delegate = sc.getSocketFactory();
    }


    @Override
    public final String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public final String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public final Socket createSocket(Socket s, String host, int port, boolean autoClose)
            throws IOException {
        // Layers TLS over the already connected socket s; autoClose decides whether closing the
        // TLS socket also closes s.
        return enableTlsProtocols(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public final Socket createSocket(String host, int port) throws IOException {
        return enableTlsProtocols(delegate.createSocket(host, port));
    }

    @Override
    public final Socket createSocket(String host, int port, InetAddress localHost, int localPort)
            throws IOException {
        return enableTlsProtocols(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public final Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTlsProtocols(delegate.createSocket(host, port));
    }

    @Override
    public final Socket createSocket(InetAddress address, int port, InetAddress localAddress,
                                     int localPort) throws IOException {
        return enableTlsProtocols(delegate.createSocket(address, port, localAddress, localPort));
    }

    private static Socket enableTlsProtocols(Socket s) {
        // A null or non-SSL socket is returned unchanged.
        if (s != null && s instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) s;
            String[] protocols = sslSocket.getEnabledProtocols();
            // Below JELLY_BEAN the current protocol list is set back unchanged, so no version is
            // added.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                sslSocket.setEnabledProtocols(protocols);
            } else {
                sslSocket.setEnabledProtocols(addTlsProtocols(protocols));
            }
        }
        return s;
    }

    private static String[] addTlsProtocols(String[] protocols) {
        // Copied into an ArrayList because Arrays.asList is fixed-size and cannot grow.
        List<String> ret = new ArrayList<>(Arrays.asList(protocols));

        boolean tlsV11Available = false;
        boolean tlsV12Available = false;
        for (String protocol : protocols) {
            if (protocol.equals("TLSv1.1"))
                tlsV11Available = true;

            if (protocol.equals("TLSv1.2"))
                tlsV12Available = true;
        }

        // Add TLS version 1.1 and 1.2 if they are not available
        if (!tlsV11Available)
            ret.add("TLSv1.1");

        if (!tlsV12Available)
            ret.add("TLSv1.2");

        // Missing versions are appended at the end: ["TLSv1"] becomes ["TLSv1", "TLSv1.1",
        // "TLSv1.2"], and ["TLSv1", "TLSv1.2"] becomes ["TLSv1", "TLSv1.2", "TLSv1.1"].
        return ret.toArray(new String[ret.size()]);
    }
}
