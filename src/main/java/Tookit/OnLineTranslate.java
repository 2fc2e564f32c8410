/*
 * Sends text to a translation server as an HTTP GET with from, to and src_text query parameters
 * and reports the outcome to MainActivity.mHandler from a background thread. The from code picks
 * which server constant prefixes the URL and sets the IsChinese flag. The reply is read as one
 * JSON object that carries either error_msg or tgt_text.
 */
package Tookit;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.example.niuniuinterpretationofficer.MainActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

/*
 * 该类用于在线翻译
 */
public class OnLineTranslate {
	
	private static final String E2C_SERVER = "http://api.translate-server.example:8765/TranslateServer/translation?";
	private static final String C2E_SERVER = "http://api.translate-server.example:8765/TranslateServer/translation?";
		
	/**
	 * Returns at once and performs the request on a new thread. The result goes to
	 * MainActivity.mHandler with what=1 when IsInput and 2 otherwise, and with the bundle keys
	 * source, IsChinese, target, IsSuccess and time, or, when the request fails, source,
	 * IsChinese, IsSuccess and transResult.
	 */
	public static void Translate(final String content,final String from,final String To,final Context context,final boolean IsInput){
 		new Thread(new Runnable() {
			public void run() {
				boolean IsSuccess = true;
				Bundle bundle = new Bundle();
				Message message = new Message();
				if(IsInput){
					message.what = 1;
				}
				else{
					message.what = 2;
				}
				message.setData(bundle);
				
				bundle.putString("source", content);

				HttpClient httpClient = new DefaultHttpClient();

				HttpParams httpParams = httpClient.getParams();
				// Connect and read timeouts are both 6000 ms, so a server that does not answer
				// ends in the catch branch after about six seconds.
				HttpConnectionParams.setConnectionTimeout(httpParams, 6000);
				HttpConnectionParams.setSoTimeout(httpParams, 6000);
				StringBuilder builder = new StringBuilder();
				
				String afterEncode = content;
				try {
					// For example "你好 a" becomes "%E4%BD%A0%E5%A5%BD+a". If UTF-8 were
					// unsupported, the text would go out unencoded.
					afterEncode = URLEncoder.encode(afterEncode, "utf-8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				String url;
				// Only the exact code "zh" counts as Chinese, and any other code sets IsChinese to
				// false.
				if (from.equals("zh")) {
					bundle.putBoolean("IsChinese", true);
					url = C2E_SERVER + "from="+from+"&to="+To+"&src_text="
							+ afterEncode;
				} else {
					bundle.putBoolean("IsChinese", false);
					url = E2C_SERVER + "from="+from+"&to="+To+"&src_text="
							+ afterEncode;
				}

				Log.i("url:",url);
				HttpGet get = new HttpGet(url);

				try {
					HttpResponse httpResponse = httpClient.execute(get);
					BufferedReader bufferedReader = new BufferedReader(
							new InputStreamReader(httpResponse.getEntity()
									.getContent()));
					// Reply lines are joined with no separator before JSON parsing.
					String result = bufferedReader.readLine();
					while (result != null) {
						builder.append(result);
						result = bufferedReader.readLine();
					}
					JSONObject jsonObject;
					System.out.println(builder.toString());
					jsonObject = new JSONObject(builder.toString());
					// With error_msg present, target becomes "出错：" plus the server's message and
					// IsSuccess is false. The time is still added.
					if(jsonObject.has("error_msg")){
						result = "出错："+jsonObject.getString("error_msg");
						IsSuccess = false;						
					}
					else{
						builder.delete(0, builder.length());
						builder.append(jsonObject.getString("tgt_text"));
						result = builder.toString();
						// Only one trailing newline is removed, e.g. "Hello\n" becomes "Hello".
						if(result.endsWith("\n")){
							result = result.substring(0, result.length()-1);
						}
					}
					bundle.putString("target", result);
					bundle.putBoolean("IsSuccess", IsSuccess);
					// The pattern gives year-month-day then 24-hour hours, minutes and seconds.
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
					System.out.println(simpleDateFormat.format(new Date()));
					bundle.putString("time",simpleDateFormat.format(new Date()));
				} catch (Exception e) {
					bundle.putString("transResult", "连接服务器失败！");
					bundle.putBoolean("IsSuccess", false);
					e.printStackTrace();
				}
				// Sent for a parsed reply and for a failure alike, so the progress dialog closes.
				MainActivity.mHandler.sendMessage(message);
			}
			}).start();
		}

}
