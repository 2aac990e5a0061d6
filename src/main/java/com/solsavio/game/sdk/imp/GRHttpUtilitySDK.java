/*
 * Sends HTTP requests over HttpURLConnection and turns the replies into strings or JSON-built
 * objects. request may first probe the URL with checkUrl, then calls callHttpRequestAndResponse,
 * which builds the connection, sends parameters (query string for GET, body otherwise), reads a
 * plain or gzip body and records a status. transformsException then turns any status other than
 * 200 into an exception, and the body is parsed or handed to a callback on the main thread.
 * Cookies from the last 200 response that set any are kept statically and sent by every instance.
 * init must run before registerException or registerExceptionEntry, since it creates the exception
 * map.
 */
package com.solsavio.game.sdk.imp;

import android.os.Looper;
import android.util.Log;

import com.solsavio.game.sdk.GRHttp;
import com.solsavio.game.sdk.GRHttpUtility;
import com.solsavio.game.sdk.GRSDK;
import com.solsavio.mobile.base.GrRequestCallback;
import com.solsavio.mobile.base.GrRequestSend;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.sdk.net.HttpCallResult;
import com.solsavio.sdk.net.Requset;
import com.solsavio.sdk.net.exception.NetworkException;
import com.solsavio.sdk.net.exception.TimeoutException;
import com.solsavio.sdk.net.utilss.RuntimeContext;
import com.solsavio.sdk.net.utilss.StringHelper;
import com.solsavio.sdk.net.utilss.json.JsonUtility;
import com.solsavio.sdk.net.utilss.reflection.ReflectionUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPInputStream;

/**
 * Each instance keeps its own user agent and exception map, while the cookie list and the
 * main-thread handler are static and shared by all instances.
 */
public class GRHttpUtilitySDK implements GRHttpUtility {

	/*
	 * 请求结果-请求成功
	 */
	public static final int CALLRESULT_OK = HttpURLConnection.HTTP_OK;

	/*
	 * 请求结果-请求超时
	 */
	public static final int CALLRESULT_TIMEOUT = HttpURLConnection.HTTP_CLIENT_TIMEOUT;

	/*
	 * 请求结果-请求时出现异常
	 */
	public static final int CALLRESULT_USER_ERROR = 444;

	/*
	 * 请求结果-服务器内部错误
	 */
	public static final int CALLRESULT_SERVER_ERROR = 555;

	/**
	 * Null until init creates it empty; registerException replaces it with the caller's map.
	 */
	private TreeMap<Integer, Class<? extends Exception>> dicExceptionClass;

	private boolean isBackup = false;

	/**
	 * Holds raw Set-Cookie values and stays null until a 200 response carries at least one.
	 */
	protected static List<String> currentCookie = null;
	String proxyHost;

	String proxyPort;

	public String getProxyHost() {
		return proxyHost;
	}

	public GRHttp setProxyHost(String proxyHost) {
		this.proxyHost = proxyHost;
		return this;
	}

	public String getProxyPort() {
		return proxyPort;
	}

	public GRHttp setProxyPort(String proxyPort) {
		this.proxyPort = proxyPort;
		return this;
	}

	private static WeakHandler mainLoopHandler;

	/**
	 * 主线程的handler 用于将请求的结果回到主线程 以方便后期的数据显示
	 * 
	 * @return {@link WeakHandler}
	 */
	public static WeakHandler getMainLoopHandler() {
		// Created on first use and bound to the main looper, so results posted through it reach
		// the callback on the UI thread.
		if (mainLoopHandler == null) {
			mainLoopHandler = new WeakHandler(Looper.getMainLooper());
		}
		return mainLoopHandler;
	}

	/**
	 * Returns the parsed object when a target type is set and no callback is given, the raw body
	 * when there is no type (or parsing gives null) and no callback, and this instance whenever a
	 * callback is given.
	 */
	@Override
	public synchronized Object request(Requset requset, String flag,
			GrRequestCallback requestCallback) throws Exception {

		HttpCallResult callResult = null;
		Type type = requset.getTarget();

		Object result = null;

		// The probe's boolean is not used; a failed probe only switches GRSDK to backup mode
		// inside checkUrl.
		if (requset.isBackup()) {
			checkUrl(requset.getUrl(), requset.getTimeout());
		}
		// Snapshot of URL plus params, compared after parsing so the callback fires only if the
		// request object still holds the same values.
		String tag = requset.getUrl() + requset.getParams();
		callResult = callHttpRequestAndResponse(requset.getUrl(),
				requset.getEncode(), requset.getParams(),
				requset.getHttpMethod(), requset.getTimeout(), userAgent);

		// Throws for every status but 200, so parsing and callbacks below only ever see successful
		// bodies.
		transformsException(callResult);

		if (type != null) {
			result = JsonUtility.createStrongObjectFromJSON(
					ReflectionUtils.discoverType(type), callResult.result);
		}
		if (result != null && requestCallback != null) {
			// 仅当请求地址与参数未变化时才回调
			if (tag.equals(requset.getUrl() + requset.getParams()))
				GrRequestSend.doGrRequestFinished(flag, result, requestCallback,
						getMainLoopHandler());
		} else if (result == null && requestCallback != null) {
			// With no target type, or when parsing yields null, the callback receives the raw body
			// string instead.
			GrRequestSend.doGrRequestFinished(flag, callResult.result,
					requestCallback, getMainLoopHandler());
		}

		if (result != null && requestCallback == null) {
			return result;
		} else if (result == null && requestCallback == null) {
			return callResult.result;

		} else {
			return this;
		}
	}

	private String userAgent;

	/**
	 * The stored value is sent as the User-Agent header on later request calls.
	 */
	@Override
	public synchronized GRHttp userAgent(String userAgent) {
		this.userAgent = userAgent;
		return this;
	}

	/**
	 * Probes the URL with the same timeout for connect and read; a connect failure, any exception
	 * or a status outside 100 to 399 sets GRSDK backup mode to true and returns false. Nothing
	 * here ever sets backup mode back to false.
	 */
	private boolean checkUrl(String urlPath, int timeoutConnection) {
		isBackup = false;
		try {
			URL url = new URL(urlPath);
			// 打开连接
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setUseCaches(false);
			conn.setInstanceFollowRedirects(true);
			conn.setConnectTimeout(timeoutConnection);
			conn.setReadTimeout(timeoutConnection);
			try {
				conn.connect();
			} catch (Exception e) {
				GRSDK.getInstance().setBackup(true);
				e.printStackTrace();
				return false;
			}
			// 判断请求Url是否成功
			int code = conn.getResponseCode();
			conn.disconnect();
			Log.i("sdkhttp", "checkUrl code = " + code);
			// Redirects are followed, so the final status is tested; for example 200 or 302 pass,
			// while 404 or 500 switch to backup.
			if (code >= 100 && code < 400) {
				// 成功
				return true;
			} else {
				GRSDK.getInstance().setBackup(true);
				return false;
			}
		} catch (Exception e) {
			GRSDK.getInstance().setBackup(true);
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Never throws: every exception is caught and reported in the returned state, 408 for timeouts
	 * and 444 for anything else, with a message as result.
	 */
	public synchronized HttpCallResult callHttpRequestAndResponse(
			String sUrl, String sEncode, String sParameter, String method,
			int nTimeOut, final String sUserAgent) {
		HttpURLConnection objConn = null;

		HttpCallResult result = new HttpCallResult();
		try {

			String fullUrl = sUrl;
			boolean methodGet = method
					.equals(Requset.HttpMethod.GET.toString());
			if (methodGet) {
				fullUrl = sUrl + "?" + sParameter;
			}

			URL objURL = new URL(fullUrl);

			objConn = (HttpURLConnection) objURL.openConnection();
			objConn.setDoInput(true);
			objConn.setRequestMethod(method);
			objConn.setUseCaches(false);

			// Only sent as a header; the response is always decoded as UTF-8 whatever sEncode
			// says.
			objConn.setRequestProperty("Accept-Charset", sEncode);

			// 同時讓http开启gzip压缩传输
			// Only gzip is accepted: it is the only encoding read below.
			objConn.setRequestProperty("Accept-Encoding", "gzip");

			objConn.setRequestProperty("Accept",
					"text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");

			objConn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			objConn.setRequestProperty("User-Agent", sUserAgent);
			objConn.setRequestProperty("Cache-Control", "no-cache");
			objConn.setRequestProperty("Pragma", "no-cache");
			objConn.setReadTimeout(nTimeOut);
			objConn.setConnectTimeout(nTimeOut);
			objConn.setInstanceFollowRedirects(true);

			// currentCookie is static, so every instance sends the cookies from the last 200
			// response that had Set-Cookie: the name=value pair of each, without its attributes,
			// joined by "; ". It is only ever assigned a non-empty list, so a trailing separator
			// always exists to cut.
			if (currentCookie != null) {
				StringBuffer currentCookieBuffer = new StringBuffer();
				for (int i = 0; i < currentCookie.size(); i++) {
					currentCookieBuffer.append(currentCookie.get(i).split(";")[0]);
					currentCookieBuffer.append("; ");
				}
				currentCookieBuffer.setLength(currentCookieBuffer.length() - 2);
				objConn.setRequestProperty("Cookie",
						currentCookieBuffer.toString());
			}

			// A body is written only for a non-GET request with non-blank params, through
			// UTFwriter, which emits the bytes without the two-byte length prefix that
			// DataOutputStream.writeUTF would add.
			if (StringHelper.isNotBlank(sParameter) && !methodGet) {
				objConn.setDoOutput(true);

				DataOutputStream objOutStream = new DataOutputStream(
						objConn.getOutputStream());
				UTFwriter utfWriter = new UTFwriter(objOutStream);
				utfWriter.writeUTF(sParameter);
				objOutStream.close();

				objOutStream = null;
			}

			// Reading the status sends the request if it has not gone out yet and waits for the
			// reply.
			result.state = objConn.getResponseCode();
			if (result.state == HttpURLConnection.HTTP_OK) {
				Map<String, List<String>> dicResponseHeaders = objConn
						.getHeaderFields();
				
				List<String> setCookies = dicResponseHeaders.get("Set-Cookie");
				if(setCookies!=null&&setCookies.size()>0){
					// Replaced only when the response sets cookies, so a 200 without Set-Cookie
					// keeps the previous ones.
					currentCookie = setCookies;
				}
				// Both spellings of the header name are tried; when the encoding is present but is
				// not exactly "gzip" in its first value, result.result is not assigned.
				if (dicResponseHeaders.containsKey("Content-Encoding")
						|| dicResponseHeaders.containsKey("content-encoding")) {
					// 如果服务端开启gzip压缩则对其进行解压读取
					List<String> lsContentEncoding = dicResponseHeaders
							.get("Content-Encoding");
					if (lsContentEncoding == null) {
						lsContentEncoding = dicResponseHeaders
								.get("content-encoding");
					}
					if (lsContentEncoding.get(0).equals("gzip")) {
						result.result = readZipResponse(objConn);
					}
				} else {

					result.result = readTextResponse(objConn);
				}
			} else {
				// For statuses other than 200 the body is not read; the message comes from an
				// "Exception" response header, URL-decoded as UTF-8, or is empty when absent.
				result.result = objConn.getHeaderField("Exception");
				if (result.result == null)
					result.result = "";
				else
					result.result = URLDecoder.decode(result.result, "utf8");
			}

			objConn.disconnect();
		} catch (Exception ex) {

			// An exception of another type counts as a timeout too when its message contains
			// "timed out".
			if ((ex instanceof SocketTimeoutException)
					|| (ex.getMessage() != null
							&& ex.getMessage().indexOf("timed out") >= 0)) {
				result.state = HttpURLConnection.HTTP_CLIENT_TIMEOUT;
				// With state 408 this always returns the fixed timeout text, so the null fallback
				// below does not apply here.
				result.result = getErrMsgInner(result);
				if (result.result == null)
					result.result = ex.getMessage();
			} else {
				result.state = CALLRESULT_USER_ERROR;
				result.result = ex.getMessage();
			}
			if (objConn != null) {
				objConn.disconnect();
			}
		}

		objConn = null;
		return result;
	}

	/**
	 * Like getErrMsgInner, but states it does not map, 200 included, get a generic unknown-error
	 * text.
	 */
	public String getErrMsg(HttpCallResult objResult) {
		String sResult = getErrMsgInner(objResult);
		if (sResult == null)
			sResult = "未知错误";
		return sResult;
	}

	/**
	 * Maps only 408, 555 and 444; the two error codes append the result text, and every other
	 * state gives null.
	 */
	private String getErrMsgInner(HttpCallResult objResult) {

		switch (objResult.state) {
		case HttpURLConnection.HTTP_CLIENT_TIMEOUT:
			return "访问网络超时";
		case CALLRESULT_SERVER_ERROR:
			return "服务器出错," + objResult.result;
		case CALLRESULT_USER_ERROR:
			return "客户端调用服务的方法出错，" + objResult.result;
		}

		return null;
	}

	/**
	 * With a positive Content-Length the body must be exactly that long, or NetworkException is
	 * thrown; otherwise it is read line by line.
	 */
	public static String readTextResponse(HttpURLConnection conn)
			throws IOException, UnsupportedEncodingException,
			NetworkException {
		int nlength = conn.getContentLength();
		RuntimeContext.writeDebugMsg("HttpUtility",
				String.format("readResponse http length %s",
						String.valueOf(nlength)));
		int nReadLength = 0;
		int nStepReadLength = 0;
		InputStream objInputStream = conn.getInputStream();
		if (nlength > 0) {
			byte[] tempBuffer = null;
			byte[] buffer = new byte[nlength];
			do {
				// Each read asks for up to nlength bytes rather than just the remainder, which is
				// why a step longer than what is left is rejected next.
				nStepReadLength = objInputStream.read(buffer, 0, nlength);
				RuntimeContext
						.writeDebugMsg("HttpUtility",
								String.format("InputStream read length %s",
										String.valueOf(nStepReadLength)));
				if (nStepReadLength > 0) {
					if (nStepReadLength > nlength - nReadLength) {
						throw new NetworkException("读取网络数据时出现数据逻辑错误");
					} else {
						if (tempBuffer == null) {
							// The first chunk lands at offset 0, so its buffer becomes the result
							// and later chunks are copied in after it; e.g. length 10 read as 6
							// then 4 fills result[0..5], then result[6..9].
							tempBuffer = buffer;
							buffer = new byte[nlength];
						} else {
							for (int i = 0; i < nStepReadLength; i++) {
								tempBuffer[nReadLength + i] = buffer[i];
								buffer[i] = 0;
							}
						}

						nReadLength = nReadLength + nStepReadLength;
					}
				}

			} while (nReadLength < nlength && nStepReadLength != -1);

			objInputStream.close();

			if (tempBuffer != null) {
				buffer = tempBuffer;
			}

			// A stream ending early leaves nReadLength short and goes to the exception below.
			if (nReadLength == nlength) {
				return new String(buffer, "utf-8");

			} else {
				throw new NetworkException("读取网络数据时出现数据不一致的缺陷");
			}
		} else {
			// With no usable Content-Length (0 or -1) the body is read to its end, its lines joined
			// by "\n"; an empty body gives null.
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					objInputStream, "utf-8"));
			String data = reader.readLine();
			String line;
			while (data != null && (line = reader.readLine()) != null) {
				data = data + "\n" + line;
			}
			objInputStream.close();
			return data;
		}
	}

	/**
	 * Collects the whole compressed body in 128-byte reads, growing the array by one copy per
	 * read, then inflates it.
	 */
	public static String readZipResponse(HttpURLConnection conn)
			throws IOException {
		// 读取缓冲区
		int bytesRead = 0;
		byte[] aryBuffer = new byte[128];
		int startPos = 0;
		byte[] aryTemp = null;
		byte[] aryContent = new byte[0];
		InputStream objResponseStream = conn.getInputStream();
		while ((bytesRead = objResponseStream.read(aryBuffer, 0,
				aryBuffer.length)) != -1) {
			startPos = aryContent.length;
			aryTemp = aryContent;
			aryContent = new byte[aryContent.length + bytesRead];
			System.arraycopy(aryTemp, 0, aryContent, 0, aryTemp.length);
			System.arraycopy(aryBuffer, 0, aryContent, startPos, bytesRead);
		} // end while

		objResponseStream.close();
		return decompressGZIPContent(aryContent);
	}

	/**
	 * Null leaves the map unchanged; otherwise the old map is cleared and the given one is used as
	 * is, so later registerExceptionEntry calls write into the caller's map.
	 */
	public void registerException(
			TreeMap<Integer, Class<? extends Exception>> mapExceptionClass) {
		if (mapExceptionClass != null) {
			dicExceptionClass.clear();
			dicExceptionClass = mapExceptionClass;
		}
	}

	protected void registerExceptionEntry(int nErrCode,
			Class<? extends Exception> classException) {
		dicExceptionClass.put(nErrCode, classException);
	}

	/**
	 * 解压GZIP流
	 * 
	 * @param aryContent
	 *            压缩内容的字节数组
	 * @return 压缩内容的字符串
	 */
	private static String decompressGZIPContent(byte[] aryContent)
			throws IOException {
		// Inflates in 128-byte steps and decodes the result as UTF-8; a malformed stream throws
		// IOException after the gzip stream is closed.
		byte[] aryTemp = null;
		byte[] aryDecompressedContent = new byte[0];

		// 读取缓冲区
		int bytesRead = 0;
		byte[] aryBuffer = new byte[128];
		int startPos = 0;
		GZIPInputStream gzipStream = null;

		try {
			gzipStream = new GZIPInputStream(new ByteArrayInputStream(
					aryContent));
			while ((bytesRead = gzipStream.read(aryBuffer)) != -1) {
				startPos = aryDecompressedContent.length;
				aryTemp = aryDecompressedContent;
				aryDecompressedContent = new byte[aryDecompressedContent.length
						+ bytesRead];
				System.arraycopy(aryTemp, 0, aryDecompressedContent, 0,
						aryTemp.length);
				System.arraycopy(aryBuffer, 0, aryDecompressedContent,
						startPos, bytesRead);
			} // end while
		} catch (IOException ioe) {
			throw ioe;
		} finally {
			if (gzipStream != null) {
				gzipStream.close();
			}
		}

		aryContent = aryDecompressedContent;
		return new String(aryContent, "utf8");
	}

	@Override
	public GRHttp init() {
		dicExceptionClass = new TreeMap<Integer, Class<? extends Exception>>();
		// With a null argument registerException changes nothing, so the map stays empty.
		registerException(null);
		return this;
	}

	/**
	 * Encodes each UTF-16 unit separately: char 0 as two bytes and each surrogate as three bytes,
	 * with no length prefix and at most 65535 bytes.
	 */
	private class UTFwriter {
		public DataOutputStream dataOutputStream;

		public UTFwriter(DataOutputStream dataOutputStream) {
			this.dataOutputStream = dataOutputStream;
		}

		/**
		 * Example: "aé中" counts 1 + 2 + 3 = 6 bytes; char 0 fails the first test and counts 2.
		 */
		private long countUTFBytes(String str) {
			int utfCount = 0, length = str.length();
			for (int i = 0; i < length; i++) {
				int charValue = str.charAt(i);
				if (charValue > 0 && charValue <= 127) {
					utfCount++;
				} else if (charValue <= 2047) {
					utfCount += 2;
				} else {
					utfCount += 3;
				}
			}
			return utfCount;
		}

		public final void writeUTF(String str)
				throws UTFDataFormatException {
			long utfCount = countUTFBytes(str);
			// 判断是否小于要解释的最大字节长度65535
			if (utfCount > 65535) {
				throw new UTFDataFormatException("UTFwrite");
			}
			writeUTFBytes(str, utfCount);

		}

		void writeUTFBytes(String str, long count) {
			int size = (int) count;
			int length = str.length();
			byte[] utfBytes = new byte[size];
			int utfIndex = 0;

			for (int i = 0; i < length; i++) {
				int charValue = str.charAt(i);
				if (charValue > 0 && charValue <= 127) {
					utfBytes[utfIndex++] = (byte) charValue;
				} else if (charValue <= 2047) {
					// Example: 'é' (233) gives 0xC0 | 3 = 0xC3, then 0x80 | 0x29 = 0xA9.
					utfBytes[utfIndex++] = (byte) (0xc0 | (0x1f & (charValue >> 6)));
					utfBytes[utfIndex++] = (byte) (0x80 | (0x3f & charValue));
				} else {
					utfBytes[utfIndex++] = (byte) (0xe0 | (0x0f & (charValue >> 12)));
					utfBytes[utfIndex++] = (byte) (0x80 | (0x3f & (charValue >> 6)));
					utfBytes[utfIndex++] = (byte) (0x80 | (0x3f & charValue));
				}
			}

			try {
				// A write failure is only printed, so the request goes on to read the response
				// status.
				dataOutputStream.write(utfBytes, 0, utfIndex);
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Returns true for any method name.
	 */
	@Override
	public boolean isSupportMethod(String methodName) {
		return true;
	}

	/**
	 * 408 becomes TimeoutException; any other status other than 200, 444 and 555 included, becomes
	 * NetworkException carrying the status and result text.
	 */
	protected void transformsException(HttpCallResult objResult)
			throws Exception {
		if (objResult.state != HttpURLConnection.HTTP_OK) {
			// 不为200的话才给处理。
			if (objResult.state == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {

				throw new TimeoutException();

			} else 
			{
				throw new NetworkException("服务器异常:" + objResult.state
						+ "|result:" + objResult.result);
			} 
		}
	}

}
