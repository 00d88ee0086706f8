package com.sylarix.drow.plugin.handler;

import android.content.Intent;
import android.os.AsyncTask;

import com.sylarix.drow.application.MyApplication;
import com.sylarix.drow.db.service.facade.LoginUserService;
import com.sylarix.drow.db.service.impl.LoginUserServiceGreenDaoImpl;
import com.sylarix.drow.dto.ResponseDto;
import com.sylarix.drow.plugin.handler.base.BridgeHandler;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the "exit" bridge call by logging the user out off the UI thread and then reporting the
 * result to the page. call starts an AsyncTask. Its doInBackground deletes the stored login user
 * through LoginUserServiceGreenDaoImpl, and its onPostExecute sends status, message and data back
 * through the callback context. onActivityResult has nothing to do.
 */
public class ExitHandler implements BridgeHandler {

    @Override
    public void call(CordovaPlugin cordovaPlugin, JSONObject jsonObject,
                     CallbackContext callbackContext) {
        HandlerTask handlerTask = new HandlerTask(cordovaPlugin, jsonObject, callbackContext);
        // Each call builds a new task, because an AsyncTask instance can be executed only once.
        handlerTask.execute();
    }

    @Override
    public void onActivityResult(CallbackContext callbackContext,
                                 int requestCode, int resultCode, Intent intent) {

    }

    //AsyncTask
    private class HandlerTask extends AsyncTask<Object, Object, ResponseDto> {
        private CordovaPlugin cordovaPlugin;
        private JSONObject jsonObject;
        private CallbackContext callbackContext;

        public HandlerTask(CordovaPlugin cordovaPlugin, JSONObject jsonObject,
                           CallbackContext callbackContext) {
            this.cordovaPlugin = cordovaPlugin;
            this.jsonObject = jsonObject;
            this.callbackContext = callbackContext;
        }

        //告知前台请求结果
        @Override
        protected void onPostExecute(ResponseDto responseDto) {
            JSONObject returnJson = new JSONObject();
            try {
                returnJson.put("status", responseDto.getStatus());
                returnJson.put("message", responseDto.getMessage());
                returnJson.put("data", responseDto.getData());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            //设立结果
            if (!"-1".equals(responseDto.getStatus())) {
                // A status of "-1" suppresses the answer. Any other status, including the failure
                // status "0", is sent as an OK plugin result.
                PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, returnJson);
                callbackContext.sendPluginResult(pluginResult);
            }
        }

        //请求
        @Override
        protected ResponseDto doInBackground(Object... params) {
            ResponseDto responseDto;
            try {
                //登出
                LoginUserService loginUserService = new LoginUserServiceGreenDaoImpl(MyApplication.getSession().getLoginUserDao());
                loginUserService.logout();
                responseDto = ResponseDto.getSuccessResponse();
            } catch (Exception e) {
                e.printStackTrace();
                // A failure becomes status "0" with the exception's message instead of
                // propagating, so onPostExecute always receives a non-null response.
                responseDto = new ResponseDto();
                responseDto.setStatus("0");
                responseDto.setMessage(e.getMessage());
            }
            return responseDto;
        }
    }


}
