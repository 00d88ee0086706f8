/*
 * Sends a signed JSON POST to a service endpoint and turns the JSON reply into a ResponseDto. The
 * short overload looks up the current user's main id through the DAO session and delegates to the
 * long overload. The long overload builds the URL from the base and the action, sets identity and
 * timestamp headers, and adds a sign header computed by SignUtils over the action, user code,
 * timestamp and request body. Network, read and parse failures inside the try come back as a
 * ResponseDto with status "0" and the exception message.
 */
package com.sylarix.platform.utils;

import android.util.Log;

import com.sylarix.drow.application.MyApplication;
import com.sylarix.drow.db.model.LoginUser;
import com.sylarix.drow.db.service.facade.LoginUserService;
import com.sylarix.drow.db.service.impl.LoginUserServiceGreenDaoImpl;
import com.sylarix.drow.dto.ResponseDto;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

public class NetworkUtils {
	/**
	 * 设置请求头信息定位
	 */
	private static final String CONTENT_TYPE_TEXT_JSON = "text/json";
	private static final String APPLICATION_JSON = "application/json";

	public static ResponseDto myRequest(String actionType, String requestUrl,
			JSONObject jsonObject) {
		// A new service is built on each call from the application's session. When no current user
		// is found, the fixed default user code is sent instead.
		LoginUserService loginUserService= new LoginUserServiceGreenDaoImpl(MyApplication.getSession()
				.getLoginUserDao());
		LoginUser currentUser =loginUserService.getCurrentUser();
		String userCode  = "XXXXXXXXXX";
		if(currentUser!=null){
			userCode = currentUser.getMainId();
		}
		return myRequest(userCode,actionType, requestUrl, jsonObject);
	}
	
	public static ResponseDto myRequest(String userCode,String actionType, String requestUrl,
			JSONObject jsonObject) {
		HttpClient client = new DefaultHttpClient();
		// The action becomes the last path segment, so a base of "api" with the action "query"
		// posts to "api/query".
		String aRequestUrl = requestUrl+"/"+ actionType;
        Log.e("walsli",aRequestUrl);
		HttpPost httpPost = new HttpPost(
				aRequestUrl);
		httpPost.addHeader("Content-Type", "application/json");
		// 签名参数
		String timeStamp = TimeUtils.getTimeStampNow();
		httpPost.addHeader("userCode", userCode);
		httpPost.addHeader("timeStamp", timeStamp);
		httpPost.addHeader("actionType", actionType);
		httpPost.addHeader("imei",
				"XXXXXXXXXX");
		// 签名
		HashMap<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("actionType", actionType);
		reqMap.put("userCode", userCode);
		reqMap.put("timeStamp", timeStamp);
		reqMap.put("reqJSON", jsonObject.toString());
		String calculateSign = SignUtils.sign(reqMap);
		httpPost.addHeader("sign",calculateSign);
		try {
			StringEntity se = new StringEntity(jsonObject.toString(), "utf-8");
			se.setContentType(CONTENT_TYPE_TEXT_JSON);
			se.setContentEncoding(new BasicHeader("Content-Type",
					APPLICATION_JSON));
			httpPost.setEntity(se);

			HttpResponse httpResponse = client.execute(httpPost);
			InputStream is = httpResponse.getEntity().getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(is,
					"utf-8"));
			StringBuffer sb = new StringBuffer();
			String tmp = null;
			// Lines are joined without separators, which leaves JSON valid because line breaks
			// between tokens are only whitespace.
			while ((tmp = reader.readLine()) != null) {
				sb.append(tmp);
			}
			String responseText = sb.toString();
			Log.e("walsli", responseText);
			JSONObject returnJson = new JSONObject(responseText);

			ResponseDto responseDto = new ResponseDto();
			// status is required: if it is missing, getString throws JSONException, which the
			// catch below turns into a status "0" response. The message is read from the key
			// "massage". data is read as a string, so an object or array under data arrives as its
			// JSON text.
			responseDto.setStatus(returnJson.getString("status"));
			if (returnJson.has("massage"))
				responseDto.setMessage(returnJson.getString("massage"));
			
			if (returnJson.has("data"))
				responseDto.setData(returnJson.getString("data"));

			return responseDto;
		} catch (Exception e) {
			e.printStackTrace();
			ResponseDto responseDto = new ResponseDto();
			responseDto.setStatus("0");
			responseDto.setMessage(e.getMessage());
			return responseDto;
		} finally {
			// Shutting down the connection manager releases this call's client. A new client is
			// created on every call, and this shutdown also runs when the catch returns.
			client.getConnectionManager().shutdown();
		}
	}
}
