/*
 * Hosts the Cordova web view and picks its start page. On creation it starts an update check, then
 * a background task reads the stored login user. When no user is stored, it registers a visitor
 * with the service interface and saves the returned user. It then builds a hash route from the
 * user's fields, and that route is loaded on the main thread. A stored user whose last login is 30
 * days old or more gets the login route instead. QQ login results reach the Tencent SDK through
 * onActivityResult, together with the listener that setQQLoginListener stores.
 */
package com.sylarix.drow.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;

import com.sylarix.drow.application.MyApplication;
import com.sylarix.drow.config.UrlConfig;
import com.sylarix.drow.db.model.LoginUser;
import com.sylarix.drow.db.service.facade.LoginUserService;
import com.sylarix.drow.db.service.impl.LoginUserServiceGreenDaoImpl;
import com.sylarix.drow.dto.ResponseDto;
import com.sylarix.drow.network.asynctask.CheckUpdateTask;
import com.sylarix.platform.utils.NetworkUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.cordova.CordovaActivity;
import org.json.JSONObject;

/**
 * 加载CORDOVA框架的主页面
 **/
public class CordovaMainActivity extends CordovaActivity {

    /**
     * Listener handed to the Tencent SDK when a QQ login result arrives; null until
     * setQQLoginListener is called.
     */
    private IUiListener qqLoginListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // CheckUpdateTask is started with execute(), which uses AsyncTask's serial executor. The
        // page task below uses the thread pool, so it does not wait behind the update check.
        checkUpdate(); //检查更新

        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            boolean startInBackground = bundle.getBoolean("cdvStartInBackground", false);
            if(startInBackground) {
                // A launch extra can ask to start hidden; moveTaskToBack(true) sends the whole
                // task behind others, and the page is still loaded below.
                moveTaskToBack(true);
            }
        }

        // Cordova's init() has to run before loadUrl is called from onPostExecute.
        init();
        new AsyncTask<Object, Object, String>() {
            @Override
            protected String doInBackground(Object... params) {
                String webUrl = UrlConfig.STATIC_URL;
                Log.e("CordovaMain", "webUrl:" + webUrl);

                // Any failure in this block (network, JSON, date parsing, database) is only
                // printed, and the URL is returned as built so far. That is the bare STATIC_URL
                // when the failure comes before any route is added.
                try{
                    LoginUserService loginUserService = new LoginUserServiceGreenDaoImpl(MyApplication.getSession().getLoginUserDao());
                    LoginUser currentUser = loginUserService.getCurrentUser();//判断是否存在用户信息，若不存在，初始化一个用户
                    if(currentUser == null){ //若用户不存在，则调用service接口新建登录用户
                        // A random UUID without its four hyphens, 32 hex characters, identifies
                        // the new visitor.
                        String visitorId = UUID.randomUUID().toString().replace("-", "");
                        JSONObject requestBody = new JSONObject();
                        requestBody.put("visitorId", visitorId);
                        requestBody.put("userSource", "2");
                        requestBody.put("loginType", "5");

                        ResponseDto responseDto = NetworkUtils.myRequest("login", UrlConfig.INTERFACE_URL, requestBody);
                        // getData() has to hold a JSON string; getString("mainId") throws when
                        // mainId is missing, so no user is saved and the bare STATIC_URL is
                        // loaded.
                        JSONObject data = new JSONObject((String) responseDto.getData());

                        currentUser = new LoginUser();
                        currentUser.setMainId(data.getString("mainId"));
                        // Optional fields are copied only when the response has them, leaving the
                        // others null.
                        if(data.has("visitorId"))
                            currentUser.setVisitorId(data.getString("visitorId"));

                        if(data.has("qqId"))
                            currentUser.setQqId(data.getString("qqId"));

                        if(data.has("wechatId"))
                            currentUser.setWechatId(data.getString("wechatId"));

                        if(data.has("mobile"))
                            currentUser.setMobile(data.getString("mobile"));

                        if(data.has("userName"))
                            currentUser.setUserName(data.getString("userName"));

                        if(data.has("identifyNumber"))
                            currentUser.setIdentifyNumber(data.getString("identifyNumber"));

                        // Only a newly created user is saved here; an existing user is not written
                        // back in this task.
                        loginUserService.saveCurrentUser(currentUser);
                    }else{//已经登录了，但登入时间已经大于1个月
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        // An empty or null last login time skips the age check and falls through
                        // to the home route; a value not in yyyy-MM-dd HH:mm:ss makes parse throw
                        // into the catch below.
                        if(!TextUtils.isEmpty(currentUser.getLastLoginTime())){
                            Date lastLoginDate = sdf.parse(currentUser.getLastLoginTime());
                            Date currentDate = new Date();
                            // The 30l literal makes the product a long: 30*24*60*60*1000 =
                            // 2,592,000,000 ms, which is above Integer.MAX_VALUE (2,147,483,647)
                            // and would overflow in int arithmetic.
                            if(currentDate.getTime() - lastLoginDate.getTime() >= 30l * 24 * 60 * 60 * 1000) {
                                // The login route is returned at once, so none of the home-route
                                // parameters below are added.
                                webUrl += "#/login?username=" + currentUser.getMobile() + "&password=" + currentUser.getPassword();
                                Log.e("CordovaMain", "webUrl: login page");
                                return webUrl;
                            }
                        }
                    }

                    // The home route always carries mainId, and each other field is appended only
                    // when non-empty. For example, mainId m1 and visitorId v9 give STATIC_URL +
                    // "#/home?mainId=m1&visitorId=v9". Values are appended as they are, without
                    // URL encoding.
                    webUrl += "#/home?mainId=" + currentUser.getMainId();
                    if(!TextUtils.isEmpty(currentUser.getVisitorId()))
                        webUrl += "&visitorId=" + currentUser.getVisitorId();
                    if(!TextUtils.isEmpty(currentUser.getMobile()))
                        webUrl += "&mobile=" + currentUser.getMobile();
                    if(!TextUtils.isEmpty(currentUser.getQqId()))
                        webUrl += "&qqId=" + currentUser.getQqId();
                    if(!TextUtils.isEmpty(currentUser.getWechatId()))
                        webUrl += "&wechatId=" + currentUser.getWechatId();
                    if(!TextUtils.isEmpty(currentUser.getUserName())) {
                        webUrl += "&userName=" + currentUser.getUserName();
                    }
                    if(!TextUtils.isEmpty(currentUser.getIdentifyNumber())) {
                        webUrl += "&identifyNumber=" + currentUser.getIdentifyNumber();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                Log.e("CordovaMain", webUrl);
                return webUrl;
            }

            @Override
            protected void onPostExecute(String webUrl) {
                // onPostExecute runs on the main thread, where the web view has to be driven.
                loadUrl(webUrl);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void checkUpdate(){
        CheckUpdateTask checkUpdateTask = new CheckUpdateTask(this);
        checkUpdateTask.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // QQ登录的请求码
        if (requestCode == 11101){
            // Results with this code go to the Tencent SDK with the stored listener, so the
            // listener has to be set before the login starts to receive the outcome; other codes
            // get only the base handling.
            Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginListener);
        }
    }


    /**
     * Stores the listener that onActivityResult passes to the Tencent SDK; a later call replaces
     * the earlier one.
     */
    public void setQQLoginListener(IUiListener listener){
        this.qqLoginListener = listener;
    }

    private String getLocalWwwFolder() throws IOException {
        String[] tempStr = getResources().getAssets().list("");
        String folder = "";
        for(String temp : tempStr){
            if(temp.startsWith("www") && temp.endsWith(".zip")){
                folder = temp.replace(".zip", "");
            }
        }
        Log.e("CordovaMain", folder);
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/YZDrow/" + folder);
        if(file.exists() && file.isDirectory())
            return "file://" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/YZDrow/" + folder + "/index_android.html";

        InputStream fileInputStream = getResources().getAssets().open(folder + ".zip");
        ZipInputStream is = new ZipInputStream(fileInputStream);
        BufferedInputStream bufferedInputStream = new BufferedInputStream(is);

        ZipEntry entry;
        while((entry = is.getNextEntry())!=null){
            if(!entry.isDirectory()){
                File fOut = new File(file, entry.getName());
                if (!fOut.exists()) {
                    File parent = new File(fOut.getParent());
                    parent.mkdirs();
                }
                FileOutputStream fileOutputStream = new FileOutputStream(fOut);
                BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
                int oneChar;
                while ((oneChar = bufferedInputStream.read()) != -1) {
                    bufferedOutputStream.write(oneChar);
                }
                bufferedOutputStream.close();
                fileOutputStream.close();
            }
        }

        bufferedInputStream.close();
        is.close();
        fileInputStream.close();
        return "file://" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/YZDrow/" + folder + "/index_android.html";
    }
}
