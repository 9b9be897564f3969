package com.zalmefen.connect.api;

import com.android.volley.toolbox.HurlStack;

import javax.net.ssl.SSLSocketFactory;

/**
 * HurlStack whose HTTPS connections use the given socket factory. A null factory leaves the
 * platform default in place.
 */
public class SslHurlStack extends HurlStack {

    public SslHurlStack(SSLSocketFactory sslSocketFactory) {
        super(null, sslSocketFactory);
    }
}
