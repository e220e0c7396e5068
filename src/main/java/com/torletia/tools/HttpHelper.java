/*
 * Runs HTTP requests and reports whether a network is available. httpPost sends a URL-encoded form
 * and httpGet sends a query string, both through Apache HttpClient; postImage posts a caller-built
 * MultipartEntity. uploadManyFiles writes multipart/form-data by hand over HttpURLConnection. The
 * instance methods share the client, response, entity and stream fields, and each call overwrites
 * them. The static upload stores its connection in the static conn field. Failures are logged or
 * printed, and the methods return an empty string or null instead of throwing.
 */
package com.torletia.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.torletia.ui.R;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

public class HttpHelper {
    static String ERROR_INFO = "";
    public static final String TAG = "HttpHelper";
    protected ConnectivityManager connectivityManager;
    /**
     * Static, so it holds the connection of the latest uploadManyFiles call, whatever the instance
     * or thread.
     */
    static HttpURLConnection conn;
    private HttpParams httpParameters;
    private HttpResponse mHttpResponse;
    private HttpEntity mHttpEntity;
    private HttpClient mHttpClient;
    private InputStream mInputStream;
    private String mReturnString;
    /**
     * Both timeouts are in milliseconds and are applied only by httpPost and postImage. httpGet
     * uses the client defaults.
     */
    private int timeoutConnection = 15000;
    private int timeoutSocket = 15000; // 15 seconds

	/**
	 * Sends params as a UTF-8 form body. It returns each response line followed by "\n" only when
	 * the status is 200; otherwise the text read so far, which is empty on most failures.
	 */
	public String httpPost(String url, List<NameValuePair> params)
			throws HttpException {
		Log.v(TAG, "url =" + url + "  params =" + params.toString());
		// create the httpRequestParams
		httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				timeoutConnection);
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

		mHttpClient = new DefaultHttpClient(httpParameters);
		HttpPost post = new HttpPost(url);
		StringBuilder result = new StringBuilder();

		try {
			HttpEntity requHttpEntity = new UrlEncodedFormEntity(params, HTTP.UTF_8);// 使用编码方式
			post.setEntity(requHttpEntity);
			// Execute post to Server
			mHttpResponse = mHttpClient.execute(post);
			// Handle http response code
			if (mHttpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				mHttpEntity = mHttpResponse.getEntity();
				mInputStream = mHttpEntity.getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						mInputStream, HTTP.UTF_8));
				String line = "";
				while ((line = reader.readLine()) != null) {
					result.append(line).append("\n");
				}

				Log.v(TAG,"content = " + result);

			} else { // 如果网络不成功的操作，亦即http出错操作
				Log.v(TAG,"Request failed to return a result-:"
						+ mHttpResponse.getStatusLine().getReasonPhrase());
				// Thrown only to reach the catch below, so the caller gets an empty string rather
				// than an exception.
				throw new Exception("Request failed to return a result--:"
						+ mHttpResponse.getStatusLine().getReasonPhrase());
			}
		} catch (Exception e) {
			Log.v(TAG,"Request failed to return a result ---:" + e.getMessage());
		} finally { // 主要目的是结束时进行连接的关闭
			try {
				if (mInputStream != null)
					mInputStream.close();
			} catch (IOException e) { // 输入输出异常
				Log.v(TAG,"httpPost finally:" + e.getMessage());
			}
		}
		return result.toString();
	}

	// 参数传递没有编码（如：参数中文的时候不能传递）
	public String httpGet(String url,String[] params, String[] values) {
		//发送get请求时候把url，参数合并来
		StringBuilder urlBulider = new StringBuilder();
		urlBulider.append(url).append("?");
		for (int i = 0; i < params.length; i++) {
			urlBulider.append(params[i]).append("=").append(values[i]).
			append("&");
		}
		String newUrl = urlBulider.substring(0, urlBulider.length()-1);
		HttpGet get = new HttpGet(newUrl);
		// 创建 Client
		mHttpClient = new DefaultHttpClient();	
		StringBuilder result = new StringBuilder();
		// Reset so that a failed request returns null rather than the previous call's text.
		mReturnString = null;

		try {   
			// The status code is not checked, so an error page body is decoded and stripped like a
			// normal one.
			mHttpResponse = mHttpClient.execute(get);
			// 请求成功
			mHttpEntity = mHttpResponse.getEntity();
			mInputStream = mHttpEntity.getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					mInputStream, "UTF-8"));  
			String line = "";
			while ((line = reader.readLine()) != null) {
				result.append(line + "\n");
			}
			//把Unicode编码转化为汉字
			mReturnString = decodeUnicode(result.toString());  
			//过滤html标签
			mReturnString = mReturnString.replaceAll("<[\\s\\S]*?>", "");  
			
		} catch (Exception e) {
			// 请求失败
			e.printStackTrace();

		} finally {
			try {
				if (mInputStream != null)
					mInputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Null if any step above threw.
		return mReturnString;
	}
	 /**
     * Unicode转换成中文汉字
     */
     public String decodeUnicode(String dataStr) {
         // Matches a literal backslash, then "u" and four word characters; parseInt below reads
         // those four as hexadecimal.
         String regex = "\\\\u\\w{4}";  
         Pattern p = Pattern.compile(regex);  
         Matcher m = p.matcher(dataStr);  
         String result = dataStr;   
         while (m.find()) { 
             int sunicode = Integer.parseInt(m.group().replace("\\u", ""), 16); 
             char letter = (char) sunicode;  
             String sdata = new Character(letter).toString();  
             result = m.replaceFirst(sdata); 
             m = p.matcher(result);  
         }   
  
         return result;  
   }  

	/**
	 * postRequest
	 * 
	 * @param url
	 * @param reqEntity
	 * @return
	 */
	public String postImage(String url, MultipartEntity reqEntity) {

		// Neither the status code nor the reply is checked. The method returns whatever body text
		// was read, or an empty string if the request throws.
		Log.v(TAG, "url =" + url);
		StringBuilder result = new StringBuilder();
		// 连接超時设置
		httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				timeoutConnection);
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		mHttpClient = new DefaultHttpClient(httpParameters);
		HttpResponse httpResponse;
		try {

			HttpPost postRequest = new HttpPost(url);
			postRequest.setEntity(reqEntity);
			httpResponse = mHttpClient.execute(postRequest);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					httpResponse.getEntity().getContent(), "UTF-8"));

			// Lines are joined without separators, unlike httpPost.
			for (String line = null; (line = reader.readLine()) != null;) {
				result.append(line);
			}
			Log.d("Utils", result.toString());
		} catch (Exception e) {
			Log.e(TAG,"Exception ="+(e.getMessage()==null?"Error is null":e.getMessage()));
		}

		return result.toString();

	}

	/**
	 * Sends params as text parts and files as binary parts in one multipart/form-data POST. It
	 * returns the body, one "\n" after each line, when the code is 200 or -1; otherwise it returns
	 * null.
	 */
	public static String uploadManyFiles(Context context, String actionUrl,
			Map<String, String> params, Map<String, File> files) {
		String resultData = "";
		// A new random boundary per request, so it is unlikely to appear inside the uploaded
		// content.
		String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成
		String PREFIX = "--";
		String LINEND = "\r\n";
		String MULTIPART_FROM_DATA = "multipart/form-data";
		String CHARSET = "UTF-8";
		BufferedReader bufferReader = null;
		InputStream is = null;
		DataOutputStream outStream = null;

		try {
			URL url = new URL(actionUrl);
			conn = (HttpURLConnection) url.openConnection();
			// Only a 5-second read timeout is set; connecting uses the platform default.
			conn.setReadTimeout(5 *1000); // 读取超时时间
			conn.setDoInput(true);// 允许输入
			conn.setDoOutput(true);// 允许输出
			conn.setUseCaches(false); // 不允许使用缓存
			conn.setRequestMethod("POST");
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("Charsert", "UTF-8");
			// The body below must use this same boundary, or the server cannot split the parts.
			conn.setRequestProperty("Content-Type", MULTIPART_FROM_DATA + ";boundary=" + BOUNDARY);
			// 首先组拼文本类型的参数
			StringBuilder sb = new StringBuilder();
			// Every request property must be set before this point, because opening the output
			// stream starts the request.
			DataOutputStream outputStream = new DataOutputStream(
					conn.getOutputStream());
			outStream = outputStream;
			
			// Each text part is "--BOUNDARY\r\n", its headers, a blank line, the value and "\r\n".
			// The parts are encoded with the platform default charset.
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {

					sb.append(PREFIX);
					sb.append(BOUNDARY);
					sb.append(LINEND);
					sb.append("Content-Disposition: form-data; name=\""
							+ entry.getKey() + "\"" + LINEND);
					sb.append("Content-Type: text/plain; charset=" + CHARSET
							+ LINEND);
					sb.append("Content-Transfer-Encoding: 8bit" + LINEND);
					sb.append(LINEND);
					sb.append(entry.getValue());
					sb.append(LINEND);
				}
                //将文本数据写入到输出流中
				outputStream.write(sb.toString().getBytes());
			}

			if (files != null) {
				for (Map.Entry<String, File> file : files.entrySet()) {
					StringBuilder sb1 = new StringBuilder();
					sb1.append(PREFIX);
					sb1.append(BOUNDARY);
					sb1.append(LINEND);
					// The filename is the path after its last "/". For example, "/sdcard/a/b.jpg"
					// gives "b.jpg"; a path with no "/" gives lastIndexOf -1, plus 1 is 0, so the
					// whole path is used.
					sb1.append("Content-Disposition: form-data; name=\""
					+ file.getKey() + "\"; filename=\""
							+ file.getValue().getPath().substring(
									file.getValue().getPath().lastIndexOf("/")
											+ 1) + "\"" + LINEND);
					sb1.append("Content-Type: application/octet-stream; charset="
							+ CHARSET + LINEND);
					sb1.append(LINEND);
					// 将数据写入到输出流里
					outputStream.write(sb1.toString().getBytes());

					is = new FileInputStream(file.getValue());
					// Copies the file in 1024-byte chunks; read returns -1 at end of file.
					byte[] buffer = new byte[1024];
					int len = 0;
					while ((len = is.read(buffer)) != -1) {
						outputStream.write(buffer, 0, len);
					}
					// CRLF ends the file part before the next boundary or the terminator.
					outputStream.write(LINEND.getBytes());
				}
				
			}

			// 图片之后，上传数据结束
			byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINEND).getBytes();
			// The closing delimiter "--BOUNDARY--\r\n" marks the end of the multipart body.
			outputStream.write(end_data);
			outputStream.flush();
			// 得到响应码
			int res = conn.getResponseCode();
			// getResponseCode returns -1 when the reply is not valid HTTP; that case is read like
			// a 200.
			if (res == HttpURLConnection.HTTP_OK || res == -1) {
				InputStreamReader reader = new InputStreamReader(conn
						.getInputStream(), "utf-8");
				bufferReader = new BufferedReader(reader);
				String tempLine = null;
				while ((tempLine = bufferReader.readLine()) != null) {
					resultData += tempLine + "\n";
				}
				// Returning here still runs the finally block, which closes the streams and
				// disconnects.
				return resultData;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			try {
				if (bufferReader != null) {
					bufferReader.close();
				}
				if (is != null) {
					is.close();
				}
				if (outStream != null) {
					outStream.close();
				}
			} catch (IOException ex) {
			}

			if (conn != null) {
				conn.disconnect();
			}

		}
		// Reached for any status other than 200 or -1, and after any exception.
		return null;
			
		}
	
	/**
	 * Prints each text that follows "'result':" up to the next "]}" to standard output. The lazy
	 * group stops at the first "]}". The method returns null in every case.
	 */
	public String getParseJsonForm(String srcContent){ 
        //编译正则表达式
		Pattern pattern = Pattern.compile("\\'result':(.*?)\\]\\}");
	      Matcher matcher = pattern.matcher(srcContent);
	      //查找符合规则的子串
		   while(matcher.find()){
			System.out.println(matcher.group(1));

		}
          return null;
	   } 
	
	/**
	 * Shows a long Toast and returns false when there is no active network or it is not available.
	 * Toast needs a thread with a Looper, usually the UI thread.
	 */
	public boolean hasNetWork(Context con) {
		// 得到网络连接信息
		boolean flag = true;
		connectivityManager = (ConnectivityManager) con
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no default network.
		if (networkInfo == null || !networkInfo.isAvailable()) {
			Toast.makeText(con,
					con.getResources().getString(R.string.network_can_not_connect),
					Toast.LENGTH_LONG).show();
			flag = false;

		}
		Log.v(TAG, "flag =="+flag);
		return flag;
	}
}
