/*
 * Sends blocking HTTP GET, DELETE, POST and PUT requests through Apache Commons HttpClient and
 * returns each reply as a file, a byte array or a string, or throws an Exception. Each request
 * method builds a new client with createHttpClient and copies the caller's header map onto the
 * request. It then executes the request and passes the reply headers to handleResponseHeaders,
 * which updates stored preferences and may ask the UI to refresh. A failing status becomes an
 * Exception whose message starts with the status code and "::". Every path releases the connection
 * before it returns or throws.
 */
package asia.proxure.net;

import android.content.Intent;
import android.os.Message;

import asia.proxure.keepdatatab.HandlerHolder;
import asia.proxure.keepdatatab.OfflineService;
import asia.proxure.keepdatatab.util.FileUtils;
import asia.proxure.keepdatatab.util.Logger;
import asia.proxure.keepdatatab.util.PrefStore;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.DeleteMethod;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.PutMethod;
import org.apache.commons.httpclient.protocol.Protocol;

public class HttpHelper {

	/*
	 * レスポンスボディをファイルに書き込む。
	 * 書き込みが失敗した場合はその戻り値を返し、成功時は0を返す。
	 */
	public static int downloadToFile(String url, HashMap requestHeaders,
			int method, String filePath, boolean append) throws Exception {
		// The connection timeout depends only on the method code: 6 waits 180000 ms to connect and
		// every other code waits 60000 ms. The read timeout is fixed in createHttpClient.
		int connectionTimeout;

		if (method == 6) {
			connectionTimeout = 180000;
		} else {
			connectionTimeout = 60000;
		}

		HttpClient httpClient = createHttpClient(connectionTimeout);

		GetMethod getMethod = new GetMethod(url);
		try {
			// Only URLs that contain "pageno" start a new log buffer. Other calls add to whatever
			// buffer is current, and flushLog below writes it out once the status is known.
			if (url.contains("pageno")) {
				Logger.setBuffer(new StringBuffer());
				Logger.appendLog("●GetリクエストURL：" + url + "\n");
				Logger.appendLog("●Getリクエストヘッダ：\n");
				Logger.appendLog(requestHeaders.toString() + "\n");
			}

			// リクエストヘッダの設定
			Set<Entry<String, String>> entrySet = requestHeaders.entrySet();
			for (Entry<String, String> entry : entrySet) {
				getMethod.addRequestHeader(entry.getKey(), entry.getValue());
			}

			Logger.logInfo("CommCoreSendRequest", "Get File:" + url);
			httpClient.executeMethod(getMethod);
		} catch (Exception ex) {
			// If building or executing the request fails, the connection is released and the same
			// exception is rethrown.
			getMethod.releaseConnection();
			throw ex;
		}
		Logger.appendLog("●Getレスポンスヘッダ：\n");
		handleResponseHeaders(getMethod.getResponseHeaders(), method);

		Logger.logInfo("CommCoreSendRequest", getMethod.getStatusLine()
				.toString());
		int statusCode = getMethod.getStatusCode();
		OfflineService.extendExpiry(statusCode);
		Logger.appendLog("●Getステータス:" + statusCode + "\n");
		Logger.flushLog();

		// Any 2xx status counts as success here, so 206 is accepted. DELETE, POST and PUT accept
		// only an exact 200.
		if (statusCode >= HttpURLConnection.HTTP_OK
				&& statusCode < HttpURLConnection.HTTP_MULT_CHOICE) {
			FileChunkWriter writer = null;
			try {
			InputStream in = getMethod.getResponseBodyAsStream();

			// The body is read in chunks of up to 204800 bytes, and each read leads to one write
			// call with siz bytes.
			byte[] buf = new byte[204800];
			if (filePath != null) {
				writer = new FileChunkWriter(filePath, append);
			}
			int siz = 0;
			while (-1 != (siz = in.read(buf))) {
				// Cancellation is checked only for method 5 and only after a read has returned, so
				// the chunk just read is not written. The loop ends and the method still returns
				// 0, as it does on success.
				if (WebApiClient.cancelled && method == 5) {
					Logger.logVerbose("CommCoreSendRequest", "Is canceled");
					break;
				}
				// Without a file path the body is read and dropped.
				int ret = writer == null ? 0 : writer.write(FileUtils.appendBytes(new byte[0], buf, siz));
				// 上書きモードでも2回目以降は追記する
				if (!append && writer != null) {
					// The writer is closed and reopened in append mode after every chunk while
					// append is false, so the first chunk replaces the file and later chunks
					// extend it.
					writer.close();
					writer = new FileChunkWriter(filePath, true);
				}
				// A nonzero result from write stops the download. The file is closed, the
				// connection is released and that code is returned instead of thrown.
				if (ret != 0) {
					writer.close();
					getMethod.releaseConnection();
					return ret;
				}
				// For method 5 with a registered handler, each chunk's size is added to
				// WebApiClient.downloadedBytes and an empty Message is sent. For example, reads of
				// 204800, 204800 and 1000 bytes add 410600 in total.
				if (HandlerHolder.getHandler() != null && method == 5) {
					WebApiClient.downloadedBytes += (long) siz;
					Message message = new Message();
					HandlerHolder.getHandler().sendMessage(message);
				}
			}

			if (writer != null) {
				writer.close();
			}
			} catch (Exception ex) {
				// A failure while closing is swallowed, so the exception rethrown is the original
				// read or write failure.
				if (writer != null) {
					try {
						writer.close();
					} catch (Exception closeEx) {
					}
				}
				getMethod.releaseConnection();
				throw ex;
			}

			getMethod.releaseConnection();
			return 0;
		}

		// If even getting the error body fails, the message falls back to the status followed by
		// ":: ".
		String message;
		try {
			message = buildErrorMessage(statusCode,
					getMethod.getResponseBodyAsStream());

		} catch (Exception ex) {
			message = statusCode + ":: ";
		}
		getMethod.releaseConnection();

		throw new Exception(message);
	}

	public static String deleteResource(String url, String legacyPath,
			String fileId, HashMap requestHeaders) throws Exception {
		// The encoded path is appended directly to url with no separator added.
		String path = FileUtils.encode(legacyPath);

		int connectionTimeout = 60000;

		HttpClient httpClient = createHttpClient(connectionTimeout);

		DeleteMethod deleteMethod = new DeleteMethod(url + path);
		try {

			Set<Entry<String, String>> entrySet = requestHeaders.entrySet();
			for (Entry<String, String> entry : entrySet) {
				deleteMethod.addRequestHeader(entry.getKey(), entry.getValue());
			}

			Logger.logInfo("CommCoreSendRequest", "DELETE " + url + path);
			httpClient.executeMethod(deleteMethod);
		} catch (Exception ex) {
			deleteMethod.releaseConnection();
			throw ex;
		}
		Header[] responseHeaders = deleteMethod.getResponseHeaders();
		// Reply headers here are always processed with method code 1, whatever the caller does.
		handleResponseHeaders(responseHeaders, 1);
		Logger.logInfo("CommCoreSendRequest", deleteMethod.getStatusLine()
				.toString());
		int statusCode = deleteMethod.getStatusCode();
		OfflineService.extendExpiry(statusCode);

		String response = null;
		// Only an exact 200 returns the body as text. Any other status, 204 included, throws.
		if (statusCode == HttpURLConnection.HTTP_OK) {

			try {
				response = readStream(deleteMethod.getResponseBodyAsStream());
			} catch (IOException ex) {
				deleteMethod.releaseConnection();
				throw ex;
			}
			deleteMethod.releaseConnection();
		} else {
			String message;
			try {
				message = buildErrorMessage(statusCode,
						deleteMethod.getResponseBodyAsStream());

			} catch (Exception ex) {
				message = statusCode + ":: ";
			}
			deleteMethod.releaseConnection();

			throw new Exception(message);
		}
		return response;
	}

	/*
	 * A synchronous HTTPサーバーにPOST
	 */
	public static String postData(String url, String urlSuffix,
			byte[] requestData, HashMap requestHeaders, int method) throws Exception {
		// Only urlSuffix is encoded, and url is used unchanged as the prefix.
		String path = urlSuffix;
		path = FileUtils.encode(path);

		int connectionTimeout;

		// Method 4 gets a 180000 ms connection timeout and every other code gets 60000 ms. putData
		// and getBytesStreaming use the same rule.
		if (method == 4) {
			connectionTimeout = 180000;
		} else {
			connectionTimeout = 60000;
		}

		HttpClient httpClient = createHttpClient(connectionTimeout);

		// HTTP接続インスタンスを生成します。
		PostMethod postMethod = new PostMethod(url + path);

		try {

			// These entries go into the current log buffer without resetting it, and this method
			// never flushes it.
			Logger.appendLog("●PostリクエストURL：" + url + path + "\n");
			Logger.appendLog("●Postリクエストヘッダ：\n");
			Logger.appendLog(requestHeaders.toString() + "\n");
			// リクエストヘッダの設定
			Set<Entry<String, String>> entrySet = requestHeaders.entrySet();
			for (Entry<String, String> entry : entrySet) {
				postMethod.addRequestHeader(entry.getKey(), entry.getValue());
			}

			if (requestData != null) {
				// リクエストボディの設定
				postMethod.setRequestBody(new ByteArrayInputStream(requestData));

				int length;

				// ログには先頭200バイトまで出力する
				if (requestData.length < 200) {
					length = requestData.length;
				} else {
					length = 200;
				}
				// For example, a 5000-byte body logs bytes 0 to 199 and a 50-byte body logs all
				// 50.
				byte[] temp = new byte[length];
				System.arraycopy(requestData, 0, temp, 0, length);

				Logger.logDebug("CommCoreSendRequest", "Post RequestBody  : "
						+ FileUtils.bytesToString(temp));
			}

			Logger.logInfo("CommCoreSendRequest", "POST " + url + path);
			httpClient.executeMethod(postMethod);
		} catch (Exception ex) {
			postMethod.releaseConnection();
			throw ex;
		}
		Logger.logInfo("CommCoreSendRequest", postMethod.getStatusLine()
				.toString());
		int statusCode = postMethod.getStatusCode();
		OfflineService.extendExpiry(statusCode);
		Logger.appendLog("●Postステータス:" + statusCode + "\n");

		String responseData = null;
		Logger.appendLog("●Postレスポンスヘッダ：\n");
		// Headers are handled on every reply, as the download methods do: a refused sign-in
		// (expired password) carries the password policy.
		handleResponseHeaders(postMethod.getResponseHeaders(), method);
		if (statusCode == HttpURLConnection.HTTP_OK) {

			try {
				responseData = readStream(postMethod.getResponseBodyAsStream());
			} catch (IOException ex) {
				postMethod.releaseConnection();
				throw ex;
			}
			postMethod.releaseConnection();

		} else {
			String message = null;
			// A 416 reply is not parsed from the body. Its message comes from the server's offset
			// header, so x-pps-offset-in-database: 1024 gives "416::1024" and a missing header
			// gives "416::0".
			if (statusCode == 416) {
				message = getOffsetHeader(postMethod.getResponseHeaders());
				message = statusCode + "::" + message;
			} else {
				try {
					message = buildErrorMessage(statusCode,
							postMethod.getResponseBodyAsStream());

				} catch (Exception ex) {
					message = statusCode + ":: ";
				}
			}
			postMethod.releaseConnection();
			throw new Exception(message);
		}
		return responseData;
	}

	/*
	 * A synchronous HTTPサーバーにPUT
	 */
	public static String putData(String url, String urlSuffix,
			byte[] requestData, HashMap requestHeaders, int method) throws Exception {
		String path = urlSuffix;
		path = FileUtils.encode(path);

		int connectionTimeout;

		if (method == 4) {
			connectionTimeout = 180000;
		} else {
			connectionTimeout = 60000;
		}

		HttpClient httpClient = createHttpClient(connectionTimeout);

		// HTTP接続インスタンスを生成します。
		PutMethod putMethod = new PutMethod(url + path);

		try {

			// リクエストヘッダの設定
			Set<Entry<String, String>> entrySet = requestHeaders.entrySet();
			for (Entry<String, String> entry : entrySet) {
				putMethod.addRequestHeader(entry.getKey(), entry.getValue());
			}

			if (requestData != null) {
				// リクエストボディの設定
				putMethod.setRequestBody(new ByteArrayInputStream(requestData));

				int length;

				// ログには先頭200バイトまで出力する
				if (requestData.length < 200) {
					length = requestData.length;
				} else {
					length = 200;
				}
				byte[] temp = new byte[length];
				System.arraycopy(requestData, 0, temp, 0, length);

				// The logged prefix is decoded with the platform default charset, while postData
				// uses FileUtils.bytesToString.
				Logger.logDebug("CommCoreSendRequest",
						"Put RequestBody  : " + new String(temp));
			}

			Logger.logInfo("CommCoreSendRequest", "PUT " + url + path);
			httpClient.executeMethod(putMethod);
		} catch (Exception ex) {
			putMethod.releaseConnection();
			throw ex;
		}
		Logger.logInfo("CommCoreSendRequest", putMethod.getStatusLine()
				.toString());
		int statusCode = putMethod.getStatusCode();
		OfflineService.extendExpiry(statusCode);

		String responseData = null;
		if (statusCode == HttpURLConnection.HTTP_OK) {

			// Unlike postData, reply headers are handled only when the status is 200.
			handleResponseHeaders(putMethod.getResponseHeaders(), method);

			try {
				responseData = readStream(putMethod.getResponseBodyAsStream());
			} catch (IOException ex) {
				putMethod.releaseConnection();
				throw ex;
			}
			putMethod.releaseConnection();
		} else {
			String message = null;
			if (statusCode == 416) {
				message = getOffsetHeader(putMethod.getResponseHeaders());
				message = statusCode + "::" + message;
			} else {
				try {
					message = buildErrorMessage(statusCode,
							putMethod.getResponseBodyAsStream());

				} catch (Exception ex) {
					message = statusCode + ":: ";
				}
			}
			putMethod.releaseConnection();
			throw new Exception(message);
		}
		return responseData;
	}

	private static String getOffsetHeader(Header[] headers) {
		/*
		 * 416応答でサーバーが返すDB側のオフセットを取得する。ヘッダが無い場合は"0"。
		 */
		String err416Message = "0";
		// If the database header appears more than once, the last value wins. The client-argument
		// header is only logged.
		for (int i = 0; i < headers.length; i++) {
			if (headers[i].getName().equals("x-pps-offset-in-database")) {
				err416Message = headers[i].getValue();
				Logger.logVerbose("CommCoreSendRequest", "x-pps-offset-in-database:"
						+ err416Message);
			}
			if (headers[i].getName().equals("x-pps-offset-in-client-argument")) {
				Logger.logVerbose("CommCoreSendRequest",
						"x-pps-offset-in-client: " + headers[i].getValue());
			}
		}
		return err416Message;
	}

	/**
	 * Encodes urlSuffix, appends it to url and reads the whole body into memory with no listener.
	 */
	public static byte[] getBytes(String url, String urlSuffix,
			HashMap requestHeaders, int method) throws Exception {
		String path = urlSuffix;
		path = FileUtils.encode(path);

		return getBytesStreaming(url + path, requestHeaders,
				method, null);
	}

	/**
	 * chunkListenerが指定されている場合、読み込むたびにそれまでの受信データを通知する。
	 * 受信データが空の場合は、最後に一度だけ通知する。
	 */
	public static byte[] getBytesStreaming(String url,
			HashMap requestHeaders, int method, ChunkListener chunkListener) throws Exception {
		int connectionTimeout;

		if (method == 4) {
			connectionTimeout = 180000;
		} else {
			connectionTimeout = 60000;
		}

		HttpClient httpClient = createHttpClient(connectionTimeout);

		// Get Method
		GetMethod getMethod = new GetMethod(url);
		try {

			// リクエストヘッダの設定
			Set<Entry<String, String>> entrySet = requestHeaders.entrySet();
			for (Entry<String, String> entry : entrySet) {
				getMethod.addRequestHeader(entry.getKey(), entry.getValue());
			}

			Logger.logInfo("CommCoreSendRequest", "GET " + url);
			httpClient.executeMethod(getMethod);
		} catch (Exception ex) {
			getMethod.releaseConnection();
			throw ex;
		}
		Header[] responseHeaders = getMethod.getResponseHeaders();
		handleResponseHeaders(responseHeaders, method);

		Logger.logInfo("CommCoreSendRequest", getMethod.getStatusLine()
				.toString());
		int statusCode = getMethod.getStatusCode();
		OfflineService.extendExpiry(statusCode);

		// The array starts empty, so a 2xx reply with no body returns zero bytes rather than null.
		byte[] returnBytes = new byte[0];
		if (statusCode >= HttpURLConnection.HTTP_OK
				&& statusCode < HttpURLConnection.HTTP_MULT_CHOICE) {
			try {
			InputStream in = getMethod.getResponseBodyAsStream();

			// Each read is appended to returnBytes, which appendBytes rebuilds for every chunk.
			// The listener receives the whole array received so far each time, not just the new
			// chunk.
			byte[] buf = new byte[204800];
			int siz = 0;
			boolean bEOF = true;
			boolean bNoChunk = true;
			while (-1 != (siz = in.read(buf))) {
				// Cancellation applies only to method 2. It clears bEOF so the end-of-body
				// notification below is skipped, and the partial data read before cancelling is
				// still returned.
				if (WebApiClient.cancelled && method == 2) {
					Logger.logVerbose("CommCoreSendRequest", "Is canceled");
					bEOF = false;
					break;
				}
				returnBytes = FileUtils.appendBytes(returnBytes, buf, siz);
				if (chunkListener != null) {
					chunkListener.onChunk(returnBytes);
				}
				bNoChunk = false;
			}

			// This fires only when the body ended without cancellation and without any data. For
			// example, an empty 204 reply calls onChunk once with a zero-length array.
			if (bEOF && bNoChunk && chunkListener != null) {
					chunkListener.onChunk(returnBytes);
			}
			} catch (Exception ex) {
				getMethod.releaseConnection();
				throw ex;
			}

			getMethod.releaseConnection();
		} else {
			String message;
			try {
				message = buildErrorMessage(statusCode,
						getMethod.getResponseBodyAsStream());

			} catch (Exception ex) {
				message = statusCode + ":: ";
			}

			getMethod.releaseConnection();

			throw new Exception(message);
		}

		return returnBytes;

	}

	private static String buildErrorMessage(int statusCode, InputStream errorStream) {
		String message;
		try {

			// If reading the body fails, the result is "status::" with no trailing space, unlike
			// the ":: " fallbacks in the callers.
			message = readStream(errorStream);
			Logger.logVerbose("CommCoreSendRequest", "Post Response : " + message);
		} catch (IOException ex) {
			return "" + statusCode + "::";
		}

		// The parsed result message replaces the raw body unless isTransientStatus accepts it. For
		// example, a 500 whose body parses to "X" gives "500::X", while one that parses to ""
		// keeps the raw body text.
		DataParser dataParser = new DataParser();
		String errorMessage = dataParser.parseResultMessage(message, false);

		if (!isTransientStatus(errorMessage)) {
			message = errorMessage;
		}

		return statusCode + "::" + message;
	}

	/**
	 * An empty parse result and both file-status codes all lead buildErrorMessage to keep the raw
	 * body text.
	 */
	private static boolean isTransientStatus(String errorMessage) {
		return ("".equals(errorMessage) ||
				"FileStatusError_locked".equals(errorMessage) ||
				"FileStatusError_updating".equals(errorMessage));
	}

	/**
	 * ストリームのデータを文字列として取得します。
	 *
	 * @param in
	 *            InputStream
	 * @return String
	 * @throws java.io.IOException
	 */
	private static String readStream(InputStream in)
			throws IOException {
		// available() only sizes the reader's buffer when it is positive, otherwise 8192 is used.
		// The stream is read to its end in both cases.
		long length = 0;
		length = in.available();
		long bufferSize = 8192;
		if (length > 0) {
			bufferSize = length;
		}

		// 通信のエンコードは"UTF-8"固定
		BufferedReader reader = new BufferedReader(new InputStreamReader(in,
				"UTF-8"), (int) bufferSize);

		StringBuffer buffer = new StringBuffer();

		// Every line gets "\n" appended, so CRLF becomes LF and a non-empty result always ends
		// with a newline. An empty stream returns "".
		while (true) {
			String line = reader.readLine();
			if (line == null)
				break;

			buffer.append(line);
			buffer.append("\n");
		}

		return buffer.toString();
	}

	private static HttpClient createHttpClient(int connectionTimeout) {
		// A new PrefStore is read on every call, so changed server or proxy settings apply to the
		// next request.
		PrefStore pref = new PrefStore(ApiBase.context);

		// Protocol.registerProtocol replaces the process-wide "https" handler, so later clients
		// also use SslSocketFactory with the stored server port as the default. When the server IP
		// is blank, any earlier registration stays in place.
		if (!FileUtils.isBlank(pref.getStorageServerIp())) {
			Protocol.registerProtocol("https", new Protocol("https",
					new SslSocketFactory(),
					pref.getStorageServerPort()));

		}

		HttpClient httpClient = new HttpClient();

		// タイムアウトの設定(必須)
		httpClient.getHttpConnectionManager().getParams()
				.setConnectionTimeout(connectionTimeout);
		// The connection timeout varies per call, but the socket read timeout is always 60000 ms.
		httpClient.getHttpConnectionManager().getParams().setSoTimeout(60000);
		// エンコーディングをUTF-8に合わせる
		httpClient.getParams().setContentCharset("UTF-8");

		if (pref.isUseProxy()) {
			// プロキシの設定
			httpClient.getHostConfiguration().setProxy(
					pref.getProxyServerIp(),
					pref.getProxyServerPort());
			// Preemptive authentication sends the proxy credentials with the first request instead
			// of waiting for a 407 challenge.
			httpClient.getParams().setAuthenticationPreemptive(true);
			httpClient
					.getState()
					.setProxyCredentials(
							new AuthScope(pref.getProxyServerIp(),
									pref.getProxyServerPort()),
							new UsernamePasswordCredentials(pref
									.getProxyServerId(),
									pref.getProxyServerPass()));
		}
		return httpClient;
	}

	private static void handleResponseHeaders(Header[] responseHeaders,
			int method) {
		// The three settings flags are captured before the loop so the method 8 branch can compare
		// them with their current values.
		boolean bIsOnline = OfflineService.getSettings().isOnline();
		boolean bIsWiFi = OfflineService.getSettings().isDirty();
		boolean bIsOther = OfflineService.getSettings().isLoaded();

		boolean result = false;
		PrefStore pref = new PrefStore(ApiBase.context);

		for (int i = 0; i < responseHeaders.length; i++) {
			Logger.logDebug("CommCoreSendRequest",
					"" + responseHeaders[i]);
			Logger.appendLog("" + responseHeaders[i]);

			String value = responseHeaders[i].getValue();
			String key = responseHeaders[i].getName();
			// A failure in applyInformation is printed and ignored, so the remaining headers are
			// still handled. A broadcast is sent only when it returns 0.
			if ("x-pps-storage".equals(key)) {
				pref.setUsedSpaceAndTotal(value);
			} else if ("x-pps-informationseq".equals(key)) {
				boolean needApply = pref
						.isInformationNew(value);
				if (needApply) {
					try {
						SyncClient client = new SyncClient(
								ApiBase.context);
						int ret = client.applyInformation(
								value, pref);
						if (ret == 0) {
							Intent intent = new Intent(
									"android.intent.action.CLOUD_NOTIFICATION");
							ApiBase.context.sendBroadcast(intent);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			} else if ("x-pps-access-time".equals(key)
					&& method == 10) {
				// This header is stored only for method 10. With other codes it falls through to
				// the later branches.
				pref.setChatLastAccessTime(value);
			} else if (method == 8
					&& ApiBase.isFileInfoKey(value, key)) {
				// A refresh is requested if the online flag differs from the captured value, or,
				// while offline, if the OR of the dirty and loaded flags differs. For example,
				// both false before and loaded true now requests a refresh.
				if (bIsOnline != OfflineService.getSettings().isOnline()) {
					result = true;
				}

				if (!OfflineService.getSettings().isOnline()
						&& ((bIsWiFi | bIsOther) != (OfflineService
								.getSettings().isDirty() | OfflineService
								.getSettings().isLoaded()))) {
					result = true;
				}
			} else {
				// Every header not matched above goes to ApiBase.applyHeader, and a true result
				// marks a refresh as needed.
				if (ApiBase.applyHeader(pref, value, key, method)) {
					result = true;
				}
			}
		}

		// However many headers asked for a refresh, the handler gets at most one empty message 0
		// per reply, and none when no handler is registered.
		if (result && HandlerHolder.getRefreshHandler() != null) {
			HandlerHolder.getRefreshHandler().sendEmptyMessage(0);
		}
	}
}
