package com.drararen.mall.services.http;

import com.drararen.mall.application.SCJApplication;
import com.drararen.mall.entities.BaseEntity;
import com.drararen.mall.utils.LogUtil;
import com.drararen.mall.utils.SSLUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * Sends the app's requests over HttpURLConnection.
 * <p/>
 * An empty parameter map means a GET; otherwise the parameters are posted as an url-encoded form.
 * Every request carries the application headers from HttpClientHeader. HTTPS requests trust the
 * certificates of the bundled key store (SSLUtils, R.raw.trusted_ca); if that store cannot be
 * loaded the platform's trusted certificates are used.
 * <p/>
 * Statuses: a 2xx reply is OKAY with its body, any other reply is SERVER_ERROR with the error
 * body, and a request that gets no reply at all (refused, timed out, broken) is CONNECTION_ERROR
 * with an empty body.
 */
public class HttpUrlConnectionClient {

    private static final String LOG_TAG = "HTTP_CLIENT";
    private static final String CHARSET = "UTF-8";
    /**
     * Each limit is per step; a single read waiting over 40 s ends as CONNECTION_ERROR.
     */
    private static final int CONNECT_TIMEOUT_MILLIS = 20 * 1000;
    private static final int READ_TIMEOUT_MILLIS = 40 * 1000;

    /**
     * Both fields are guarded by getSslContext's lock; loaded stays true even when the load gave
     * null.
     */
    private static SSLContext sSslContext;
    private static boolean sSslContextLoaded;

    public Map<String, String> getApplicationHeaders() {
        return new HttpClientHeader(SCJApplication.getInstance().getDevice()).getApplicationHeaders();
    }

    public HttpResponse getResponse(String requestUrl, Map<String, String> params) {
        HttpURLConnection connection = null;
        try {
            connection = openConnection(requestUrl);
            for (Map.Entry<String, String> header : getApplicationHeaders().entrySet()) {
                // Headers with null values are left out, not sent empty.
                if (header.getValue() != null) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }

            // Null parameters are treated like an empty map, giving a GET.
            if (params == null || params.isEmpty()) {
                connection.setRequestMethod("GET");
            } else {
                byte[] form = encodeForm(params).getBytes(CHARSET);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                // Sends the form unbuffered with this Content-Length; the bytes written must be
                // exactly form.length.
                connection.setFixedLengthStreamingMode(form.length);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(form);
                } finally {
                    out.close();
                }
            }

            // For a GET the request goes out here, so a connection failure surfaces as
            // IOException.
            int responseCode = connection.getResponseCode();
            if (responseCode >= 200 && responseCode < 300) {
                return new HttpResponse(readBody(connection.getInputStream()), BaseEntity.Status.OKAY);
            }
            LogUtil.getInstance().logW(LOG_TAG, "HTTP " + responseCode + " for " + requestUrl);
            // The error stream is null when the reply has no body; readBody then gives "".
            return new HttpResponse(readBody(connection.getErrorStream()), BaseEntity.Status.SERVER_ERROR);
        } catch (IOException e) {
            LogUtil.getInstance().logW(LOG_TAG, "No response for " + requestUrl + ": " + e);
            return new HttpResponse("", BaseEntity.Status.CONNECTION_ERROR);
        } finally {
            if (connection != null) {
                // Runs on every path; the body has already been read into memory.
                connection.disconnect();
            }
        }
    }

    private HttpURLConnection openConnection(String requestUrl) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(requestUrl).openConnection();
        connection.setConnectTimeout(CONNECT_TIMEOUT_MILLIS);
        connection.setReadTimeout(READ_TIMEOUT_MILLIS);
        // No HTTP response cache, so every call reaches the server.
        connection.setUseCaches(false);
        if (connection instanceof HttpsURLConnection) {
            SSLContext sslContext = getSslContext();
            // null only when the bundled store failed to load; the platform's socket factory is
            // left in place.
            if (sslContext != null) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(sslContext.getSocketFactory());
            }
        }
        return connection;
    }

    /**
     * The key store is read once; a failed load is not retried.
     */
    private static synchronized SSLContext getSslContext() {
        if (!sSslContextLoaded) {
            sSslContext = SSLUtils.loadCertAndInitialiseSSLContext(SCJApplication.getInstance());
            sSslContextLoaded = true;
        }
        return sSslContext;
    }

    /**
     * Null values are sent as empty fields.
     */
    private static String encodeForm(Map<String, String> params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            // Form encoding: a key "q" with value "a b&c" becomes q=a+b%26c.
            form.append(URLEncoder.encode(param.getKey(), CHARSET)).append('=');
            if (param.getValue() != null) {
                form.append(URLEncoder.encode(param.getValue(), CHARSET));
            }
        }
        return form.toString();
    }

    private static String readBody(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                body.write(buffer, 0, count);
            }
            // Decoded as UTF-8 whatever charset the reply declares.
            return body.toString(CHARSET);
        } finally {
            in.close();
        }
    }
}
