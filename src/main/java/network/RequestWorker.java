/*
 * Sends queued requests on worker threads and routes each reply to a ResultListener. A static
 * queue records every task whose worker has been built, and isNewRequest lets callers skip a
 * request whose type, page and params match one still in flight. run builds the URL from ApiPaths,
 * picks JSON POST, multipart upload or GET by the task's method, retries a null reply once unless
 * the network is down, then calls onTaskDoneWithText or onTaskDone. It always removes the task
 * from the queue and clears it at the end.
 */
package network;

import android.net.Proxy;
import android.os.Build;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

import common.CommonHelper;
import manage.AppManager;
import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;

public final class RequestWorker implements Serializable, Runnable {

	/**
	 * Shared by all workers and created lazily. A worker adds its task when constructed and
	 * removes it when run ends, and isNewRequest scans it for duplicates.
	 */
	private static Vector<RequestTask> queue = null;
	
	private ResultListener listener = null;
	private RequestTask task = null;
	private boolean running = true;

	/**
	 * The task joins the queue here, before any thread runs, so a duplicate check made straight
	 * after construction already finds it.
	 */
	public RequestWorker(final ResultListener listener, final RequestTask task) {
		if (queue == null) {
			queue = new Vector<RequestTask>(5);
		}
		queue.add(task);
		this.listener = listener;
		this.task = task;
		running = true;
	}
	
	public static Vector<RequestTask> getQueue() {
		return queue;
	}

	/**
	 * Returns false when a queued task has the same type, the same page and params with the same
	 * JSON text. For example, two type-3, page-2 tasks whose params are both {"id":5} match. Both
	 * tasks must have non-null params, or toString fails.
	 */
	public static boolean isNewRequest(final RequestTask task) {
		if (queue == null) {
			queue = new Vector<RequestTask>(5);
		}
		final Vector<RequestTask> queue = RequestWorker.queue;
		// Vector's add and remove lock the same object, so no worker can add or remove a task
		// during this scan.
		synchronized (queue) {
			if (queue.size() > 0) {
				for (int i = RequestWorker.queue.size() - 1; i >= 0; i--) {
					final RequestTask request = RequestWorker.queue.get(i);
					if (request.getType() == task.getType()
							&& request.getPage() == task.getPage()
							&& request.getParams().toString().equals(task.getParams().toString())) {
						return false;
					}
				}
			}
		}
		return true;
	}
	
    public static void configureKeepAlive() {
        // Build.VERSION.SDK is the numeric API level as a string. Below 8, keep-alive is switched
        // off for the platform HTTP stack.
        final int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
        if (sdkVersion < 8) {
            System.setProperty("http.keepAlive", "false");
        }
    }

    /**
     * POSTs the JSON as a UTF-8 application/json body and returns the decoded reply, or null on a
     * non-200 status or any failure. Its proxy, timeout and gzip handling match httpGet.
     */
    private static String postJson(String urlS, JSONObject jsonObject) {
        HttpPost httpPost = null;
        String result = null;
        InputStream in = null;
        InputStream inStream = null;
        DefaultHttpClient httpClient = null;
        try {
            httpPost = new HttpPost(urlS);
            // A null jsonObject fails here, and the catch below turns that into a null result.
            StringEntity se = new StringEntity(jsonObject.toString(), "UTF-8");
            se.setContentType("application/json");
            se.setContentEncoding("UTF-8");

            httpPost.setEntity(se);
            // Only gzip is offered, which matches the single encoding the reply handling can
            // unzip.
            httpPost.addHeader("Accept-Encoding", "gzip");

            String proxyHost = Proxy.getDefaultHost();
            int proxyPort = Proxy.getDefaultPort();
            //判断网络类型
            if (CommonHelper.isOnMobileNetwork(AppManager.context)
                    && proxyHost != null && proxyPort != -1) {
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

            HttpResponse response = httpClient.execute(httpPost);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                in = response.getEntity().getContent();
                Header contentEncoding = response.getFirstHeader("Content-Encoding");
                if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
                    BufferedInputStream inputStream = new BufferedInputStream(in);
                    inStream = new GZIPInputStream(inputStream);
                    result = readStream(inStream);
                } else {
                    result = readStream(in);
                }
            }
        } catch (IOException e) {
            StringBuilder builder = new StringBuilder();
            builder.append("network IOException").append(e.getMessage());
        } catch (Exception e) {
            StringBuilder builder = new StringBuilder();
            builder.append("network Exception").append(e.getMessage());
        } catch (Throwable e) {
            // any other failure leaves the result as it is
        } finally {
            // The request is aborted in finally, so its connection is released on error paths too.
            if (httpPost != null) {
                httpPost.abort();
            }
            try {
                if (in != null) {
                    in.close();
                }
                if (inStream != null) {
                    inStream.close();
                }
            } catch (IOException e) {
            }
            httpClient.getConnectionManager().shutdown();
        }
        return result;
    }

    /**
     * The GET used for method 2. Unlike HttpFetcher.fetch, it sends no session cookie and stores
     * none.
     */
    private static String httpGet(String urlS) {
        HttpGet httpGet = null;
        String resultGet = null;
        InputStream inStream = null;
        InputStream in = null;
        DefaultHttpClient httpClient = null;
        try {
            httpGet = new HttpGet(urlS);
            httpGet.addHeader("Accept-Encoding", "gzip,deflate");
            String proxyHost = Proxy.getDefaultHost();
            int proxyPort = Proxy.getDefaultPort();
            //判断网络类型
            if (CommonHelper.isOnMobileNetwork(AppManager.context)
                    && proxyHost != null && proxyPort != -1) {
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
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                in = response.getEntity().getContent();
                Header contentEncoding = response.getFirstHeader("Content-Encoding");
                if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
                    BufferedInputStream inputStream = new BufferedInputStream(in);
                    inStream = new GZIPInputStream(inputStream);
                    resultGet = readStream(inStream);
                } else {
                    resultGet = readStream(in);
                }
            }
            httpGet.abort();
        } catch (IOException e) {
            StringBuilder result = new StringBuilder();
            result.append("network IOException").append(e.getMessage());
        } catch (Throwable e) {
            // any other failure leaves the result as it is
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (inStream != null) {
                    inStream.close();
                }
            } catch (IOException e) {
            }
            httpClient.getConnectionManager().shutdown();
        }
        return resultGet;
    }

    /**
     * Reads the stream to the end in 8 KB chunks, then decodes it as UTF-8. A read failure returns
     * null.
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
     * Sends one file as a single multipart part named image and returns only the first line of the
     * reply, or null on any exception. The filename sent is the text after the last slash, so
     * /sdcard/a/b.jpg is sent as b.jpg.
     */
    private static String uploadImage(String RequestURL, String Imagefile) {
        String uploadResult = null;
        String BOUNDARY = "****************fD4fH3gL0hK7aI6";
        String PREFIX = "--";
        String LINE_END = "\r\n";
        String CONTENT_TYPE = "multipart/form-data"; // 内容类型
        try {
            URL url = new URL(RequestURL);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);
            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            // Part layout: opening boundary, disposition line, blank line, raw file bytes, line
            // break, then the closing boundary ending in --.
            dos.writeBytes(PREFIX + BOUNDARY + LINE_END);
            String srcPath = Imagefile;
            // With no slash, lastIndexOf returns -1, so the whole path becomes the name.
            String imgName = srcPath.substring(srcPath.lastIndexOf("/") + 1);
            StringBuffer sb = new StringBuffer();
            sb.append("Content-Disposition: form-data; name=\"image\"; filename=\"").append(imgName).append("\"").append(LINE_END);
            dos.writeBytes(sb.toString());
            dos.writeBytes(LINE_END);
            FileInputStream fis = new FileInputStream(srcPath);
            byte[] buf = new byte[1024 * 8];
            int len = 0;
            while ((len = fis.read(buf)) != -1) {
                dos.write(buf, 0, len);
            }
            fis.close();
            dos.writeBytes(LINE_END);
            dos.writeBytes(PREFIX + BOUNDARY + PREFIX + LINE_END);
            dos.flush();

            // Reading the response waits for the server's reply.
            InputStream is = conn.getInputStream();
            InputStreamReader isr = new InputStreamReader(is, "utf-8");
            BufferedReader br = new BufferedReader(isr);
            uploadResult = br.readLine();
            try {
                dos.close();
                is.close();
                conn.disconnect();
            } catch (Exception e) {
            }
        } catch (Exception e) {
            // upload failed; null is returned
            uploadResult = null;
        }
        return uploadResult;
    }

    /**
     * Performs the task at most twice and reports through the listener once. The outer loop body
     * runs a single time because finally always sets running to false.
     */
    @Override
    public final void run() {
        int attempt = 0;
        RequestTask task = this.task;
        String response = null;
        // A task disabled before start skips the loop, so nothing is sent and no callback runs.
        if (!task.enabled) {
            running = false;
        }
        while (running) {
            try {
                if (this.task == null) {
                    return;
                }
                do {
                    // The URL is the fixed base, then the path for the task type, then the shared
                    // query when one is set. Type 3, for example, appends goods/goodsList and then
                    // the query.
                    String url = "http://api.example/index.php?/" + ApiPaths.paths[task.getType()];
                    String query = ApiPaths.getQuery();
                    if (!CommonHelper.isEmptyOrNull(query)) {
                        url = url + query;
                    }
                    if (task.getMethod() == 0) {
                        response = postJson(url, task.getParams());
                    } else if (1 == task.getMethod()) {
                        response = uploadImage(url, task.getUrl());
                    } else if (2 == task.getMethod()) {
                        // Method 2 ignores the URL built above and fetches the task's name
                        // directly.
                        response = httpGet(task.getName());
                    }
                    if (response != null) {
                        new StringBuilder("转码后内容长:").append(response.length() / 1000.0f).append("k");
                    }
                    // attempt counts the tries. After a null first reply, a network type of 0 ends
                    // the loop with no retry. Otherwise the worker waits 100 ms and the do-while
                    // sends once more. A second null makes attempt 2 and ends the loop. App
                    // shutdown or a disabled task also stops the retry.
                    attempt++;
                    // a failed first try is repeated once after a short pause, unless there is no network
                    if (response == null && attempt <= 1 && task.enabled) {
                        CommonHelper.networkType = CommonHelper.getNetworkType(AppManager.context);
                        if (CommonHelper.networkType == 0) {
                            break;
                        }
                        Thread.sleep(100);
                    }
                } while (attempt <= 1 && response == null && !AppManager.stopped
                        && task.enabled);
                // A non-null reply goes to onTaskDoneWithText and a null one to onTaskDone. Both
                // are skipped when the task was disabled meanwhile or has no callback. The boolean
                // from onTaskDoneWithText is not used.
                attempt = 0;
                if (listener != null) {
                    if (task.enabled && task.getCallback() != null) {
                        if (response != null) {
                            listener.onTaskDoneWithText(response, task.getType(), task.getCallback(), task.getPage(), task.getCategoryId(), task.getCurrPage(), task.getExtra());
                        } else {
                            listener.onTaskDone(task.getType(), task.getCallback(), task.getPage(), task.getCategoryId(), task.getCurrPage(), task.getExtra());
                        }
                        response = null;
                    }
                }
            } catch (Exception e) {
                // Any exception, including an interrupted sleep, is still reported through
                // onTaskDone, unless the app is stopped, the task is disabled or it has no
                // callback.
                StringBuilder result = new StringBuilder();
                result.append("network Exception").append(e.getMessage());
                if (listener != null && !AppManager.stopped && task.enabled && task.getCallback() != null) {
                    listener.onTaskDone(task.getType(), task.getCallback(), task.getPage(), task.getCategoryId(), task.getCurrPage(), task.getExtra());
                }
            } finally {
                // Runs on every path through the loop body. It removes the task from the queue
                // first, so equal requests are accepted again, and only then clears params and url
                // and drops both references.
                running = false;
                if (queue != null) {
                    if (queue.contains(task)) {
                        queue.remove(task);
                    }
                }
                task.clearData();
                task = null;
                this.task = null;
            }
        }
    }

}
