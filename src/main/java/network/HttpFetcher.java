/*
 * Runs one blocking HTTP GET and returns the reply body as a string, with null meaning no usable
 * reply. fetch picks a proxied or direct client from the platform proxy settings and the
 * mobile-network check, and sends any stored session cookie. It unzips gzip replies through
 * readStream. When the URL is a register call, or a login call whose JSON status is success, it
 * saves the first cookie from the client store as the new session id, so later calls share that
 * state through CommonHelper.
 */
package network;

import android.net.Proxy;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.GZIPInputStream;

import common.CommonHelper;
import manage.AppManager;
import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;
import app.user.UserActions;

public final class HttpFetcher implements UserActions {

    /**
     * Reads the stream to the end in 8 KB chunks into memory, then decodes the whole body as
     * UTF-8. Any read failure returns null, which callers treat as no body.
     */
    private static String readStream(InputStream inputStream) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] data = new byte[8192];
        int count;
        String returnString = null;
        try {
            while ((count = inputStream.read(data)) != -1) {
                bos.write(data, 0, count);
            }
            bos.flush();
            returnString = bos.toString("UTF-8");
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            // other failures are ignored
        }
        return returnString;
    }

    /**
     * True only when the text parses as a JSON object whose status field equals success. Empty
     * text, bad JSON or another status gives false, so {"status":"success"} gives true and
     * {"status":"fail"} gives false.
     */
    private static boolean isSuccessResponse(String result) {
        boolean success = false;
        if (!CommonHelper.isEmptyOrNull(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String mark = jsonObject.optString("status");
                if (!CommonHelper.isEmptyOrNull(mark) && mark.equals("success")) {
                    success = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return success;
    }

    /**
     * Builds a new client for every call and shuts it down in finally. Returns the body only for a
     * 200 reply, and null on any other status or failure.
     */
    public static String fetch(String urlS) {
        HttpGet httpGet = null;
        String resultGet = null;
        InputStream inStream = null;
        InputStream in = null;
        DefaultHttpClient httpClient = null;
        try {
            String cookie = null;
            httpGet = new HttpGet(urlS);
            httpGet.addHeader("Accept-Encoding", "gzip,deflate");
            // A stored id is sent as session_id=<id>. With nothing stored, the request carries no
            // Cookie header.
            cookie = CommonHelper.getCookie(AppManager.context);
            if (!CommonHelper.isEmptyOrNull(cookie)) {
                cookie = "session_id=" + cookie;
                httpGet.setHeader("Cookie", cookie);
            }
            // The proxy comes from the platform defaults. The proxy branch is used only on mobile
            // data with both a host and a port other than -1, and in every other case the client
            // connects directly.
            String proxyHost = Proxy.getDefaultHost();
            int proxyPort = Proxy.getDefaultPort();
            //判断网络类型
            if (CommonHelper.isOnMobileNetwork(AppManager.context)
                    && proxyHost != null && proxyPort != -1) {
                // Proxy branch: raw parameters set 15000 ms connect and read timeouts and a fixed
                // user agent.
                httpClient = new DefaultHttpClient();
                HttpHost proxy = new HttpHost(proxyHost, proxyPort);
                httpClient.getParams().setParameter(
                        "http.route.default-proxy", proxy);
                httpClient.getParams().setParameter("http.connection.timeout",
                        15000);
                httpClient.getParams().setParameter("http.socket.timeout",
                        15000);
                new StringBuilder("代理连接~~~host：").append(proxyHost).append("port:").append(proxyPort);
                httpClient.getParams().setParameter("http.useragent", "XgNine");
            } else {
                // Direct branch: 15-second connect and read timeouts and a 15000-byte socket
                // buffer. No user agent is set here.
                BasicHttpParams connectionParams = new BasicHttpParams();
                int timeoutConnection = 15000;
                HttpConnectionParams.setConnectionTimeout(connectionParams,
                        timeoutConnection);
                int timeoutSocket = 15000;
                HttpConnectionParams.setSoTimeout(connectionParams,
                        timeoutSocket);
                int socketBufferSize = 15000;
                HttpConnectionParams.setSocketBufferSize(connectionParams,
                        socketBufferSize);
                httpClient = new DefaultHttpClient(connectionParams);
                new StringBuilder("直连~~~hots:").append(proxyHost).append("port:").append(proxyPort);
            }
            HttpResponse response = httpClient.execute(httpGet);
            // Only a 200 reply is read. Any other status leaves the result null, and the cookie
            // step is skipped too.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                in = response.getEntity().getContent();
                Header contentEncoding = response.getFirstHeader("Content-Encoding");
                // The body is unzipped only when the reply's Content-Encoding is gzip. Any other
                // value is read as plain text.
                if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
                    BufferedInputStream inputStream = new BufferedInputStream(in);
                    inStream = new GZIPInputStream(inputStream);
                    resultGet = readStream(inStream);
                } else {
                    resultGet = readStream(in);
                }
                // The first cookie in the store is taken as the session id. It is saved for any
                // register URL, but for login and third-party login URLs only when
                // isSuccessResponse is true, so a login reply with status fail leaves the old id
                // in place.
                List<Cookie> cookies = httpClient.getCookieStore().getCookies();
                new StringBuilder("XG--->HttpGet,cookie count=").append(cookies.size());
                if (cookies.size() > 0) {
                    String sessionId = cookies.get(0).getValue();// 登录接口返回的session_id
                    boolean isSuccess = isSuccessResponse(resultGet);
                    if (!CommonHelper.isEmptyOrNull(urlS) &&
                            ((urlS.contains("http://api.shop.example/user/register?") || (urlS.contains("http://api.shop.example/user/login?") && isSuccess)
                                    || (urlS.contains("http://api.shop.example/user/thirdLogin?") && isSuccess)))) {
                        if (!CommonHelper.isEmptyOrNull(sessionId)) {
                            CommonHelper.setCookie(AppManager.context,sessionId);
                        }
                    }
                }
            }
            // Releases the request's connection before finally shuts the client down.
            httpGet.abort();
        } catch (IOException e) {
            StringBuilder result = new StringBuilder();
            result.append("network IOException").append(e.getMessage());
        } catch (Throwable e) {
            // any other failure leaves the result as it is
        } finally {
            // Closes the raw stream and the gzip wrapper, if either was opened.
            try {
                if (in != null) {
                    in.close();
                }
                if (inStream != null) {
                    inStream.close();
                }
            } catch (IOException e) {
            }
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
        return resultGet;
    }

}
