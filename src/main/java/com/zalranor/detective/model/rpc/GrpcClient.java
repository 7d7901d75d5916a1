/*
 * Holds the one process-wide gRPC channel used by every stub. connect builds the channel, or
 * rebuilds it when the address changes or the old channel has shut down. Each build attaches a
 * user-agent header, chosen by debug mode, through HeaderInterceptor. It also installs a TLS
 * socket factory that trusts the certificate in the raw "server" resource. getChannel fails until
 * a build has succeeded, so connect must run before any stub is made.
 */
package com.zalranor.detective.model.rpc;

import android.text.TextUtils;

import com.velvivik.base.AppConstants;
import com.velvivik.base.utils.DeviceUtils;
import com.velvivik.base.utils.StringHelper;
import com.zalranor.detective.R;
import com.zalranor.detective.application.App;

import com.squareup.okhttp.ConnectionSpec;

import io.grpc.ManagedChannel;
import io.grpc.okhttp.OkHttpChannelBuilder;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class GrpcClient {

    private static ManagedChannel channel;
    private static String host = "";
    private static int port = -1;

    public static void connect(String host, int port) throws Exception {
        // A live channel to the same host and port is reused. A different address shuts the old
        // one down first, and a shut-down or terminated channel is simply replaced.
        if (channel == null || channel.isShutdown() || channel.isTerminated()) {
            createChannel(host, port);
        } else if (!host.equals(GrpcClient.host) || GrpcClient.port != port) {
            channel.shutdown();
            createChannel(host, port);
        }
    }

    private static void createChannel(String host, int port) throws Exception {

        // The address is recorded before the build, so the next connect compares against it even
        // if this build returns early.
        GrpcClient.host = host;
        GrpcClient.port = port;

        Map<String, String> headerMap = new HashMap<String, String>();

        String header;
        if (AppConstants.httpDebugMode) {
            header = buildDebugUserAgent();
        } else {
            header = buildReleaseUserAgent();
        }

        // With an empty user-agent no channel is built, and the field keeps whatever value it had.
        if (TextUtils.isEmpty(header)) return;

        headerMap.put("UA", header);
        // The authority override fixes the name used for TLS host checks whatever host is dialled.
        // The socket factory makes the connection accept only a chain that leads to the bundled
        // certificate.
        channel = OkHttpChannelBuilder.forAddress(host, port)
                .overrideAuthority("server.example")
                .connectionSpec(ConnectionSpec.MODERN_TLS)
                .sslSocketFactory(createSslSocketFactory(App.getApplicationContext().getResources().openRawResource(R.raw.server)))
                .useTransportSecurity()
                .intercept(HeaderInterceptor.getInstance(headerMap))
                .build();
    }

    private static String buildDebugUserAgent() {
        StringBuilder systemInfo = new StringBuilder(DeviceUtils.getManufacturer()).append(",").append(DeviceUtils.getModel()).append("; Android ").append(DeviceUtils.getSdkVersion());
        return String.format(App.getApplicationContext().getResources().getString(R.string.rpc_debug_header), getAppVersion(), systemInfo.toString());
    }

    private static String buildReleaseUserAgent() {
        StringBuilder systemInfo = new StringBuilder(DeviceUtils.getManufacturer()).append(",").append(DeviceUtils.getModel()).append("; Android ").append(DeviceUtils.getSdkVersion());
        return String.format(App.getApplicationContext().getResources().getString(R.string.rpc_release_header), getAppVersion(), systemInfo.toString());
    }

    public static ManagedChannel getChannel() {
        if (channel == null) {
            // Thrown with a readable message when connect has not yet produced a channel.
            throw new NullPointerException(StringHelper.getResourceString(R.string.sorry_for_net_init_failed));
        }
        return channel;
    }

    private static SSLSocketFactory createSslSocketFactory(InputStream caFile) throws Exception {
        if (caFile == null) {
            // A null stream falls back to the platform's default trust.
            return (SSLSocketFactory) SSLSocketFactory.getDefault();
        }
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, createTrustManagers(caFile), null);
        return sslContext.getSocketFactory();
    }

    private static TrustManager[] createTrustManagers(InputStream caFile) throws Exception {
        KeyStore certChain = KeyStore.getInstance(KeyStore.getDefaultType());
        // An empty keystore holding only the bundled certificate, stored under its RFC 2253
        // subject name, so the trust managers accept that CA alone.
        certChain.load(null);
        X509Certificate cacert;
        try {
            cacert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(caFile);
        } finally {
            // The resource stream is closed even if parsing fails.
            caFile.close();
        }
        certChain.setCertificateEntry(cacert.getSubjectX500Principal().getName("RFC2253"), cacert);
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(certChain);
        return trustManagerFactory.getTrustManagers();
    }

    /**
     * 获取当前的版本号
     *
     * @return the versionName
     */
    private static String getAppVersion() {
        return "4.15.1";
    }
}
