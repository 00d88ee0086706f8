/*
 * Cordova plugin that takes "call" actions from the web page. It picks a BridgeHandler by the
 * first argument and passes the second argument to it as the request. First it sends a NO_RESULT
 * that keeps the callback open, so the handler can answer later from its own task. The chosen
 * handler and callback are stored in fields, so onActivityResult can forward activity results to
 * the handler of the latest call.
 */
package com.sylarix.drow.plugin.bridge;

import android.content.Intent;
import android.util.Log;

import com.sylarix.drow.dto.ResponseDto;
import com.sylarix.drow.plugin.handler.ExitHandler;
import com.sylarix.drow.plugin.handler.LoginHandler;
import com.sylarix.drow.plugin.handler.QQLoginHandler;
import com.sylarix.drow.plugin.handler.RegisterHandler;
import com.sylarix.drow.plugin.handler.ToastHandler;
import com.sylarix.drow.plugin.handler.WeixinLoginHandler;
import com.sylarix.drow.plugin.handler.base.BridgeHandler;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;

public class Bridge extends CordovaPlugin {
    /**
     * Replaced on every execute. onActivityResult uses whichever handler the latest call set.
     */
    private BridgeHandler bridgeHandler;
    private CallbackContext callbackContext;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
        this.callbackContext = callbackContext;
        // Reset so that an unknown actionType leaves it null. The handler call then throws, and
        // the catch block answers the page.
        this.bridgeHandler = null;
        //请求等待
        PluginResult pluginResult = new PluginResult(PluginResult.Status.NO_RESULT);
        // keepCallback lets the page still receive the real result that the handler sends later.
        pluginResult.setKeepCallback(true);
        callbackContext.sendPluginResult(pluginResult);
        //请求处理
        if (action.equals("call")) {
            try {
                //获取请求信息
                String actionType = args.getString(0);
                // args holds [actionType string, request object]. Missing or wrongly typed entries
                // throw and are answered below.
                JSONObject reqJson = args.getJSONObject(1);
                Log.e("Bridge","actionType:"+actionType);
                //根据不同的actionType生成对应handler
                switch (actionType) {
                    // An actionType that matches no case sets no handler.
                    case "login":
                        this.bridgeHandler = new LoginHandler();
                        break;
                    case "register":
                        this.bridgeHandler = new RegisterHandler();
                        break;
                    case "toast":
                        this.bridgeHandler = new ToastHandler();
                        break;
                    case "exit":
                        this.bridgeHandler = new ExitHandler();
                        break;
                    case "qqLogin":
                        this.bridgeHandler = new QQLoginHandler();
                        break;
                    case "wechatLogin":
                        this.bridgeHandler = new WeixinLoginHandler();
                        break;
                }
                //调用handler进行请求
                bridgeHandler.call(this, reqJson, callbackContext);
            } catch (Exception e) {
                e.printStackTrace();
                // Errors go back as an OK result carrying status "0" and the exception message.
                // The page therefore reads failures from the status field, not from the error
                // callback.
                ResponseDto responseDto = new ResponseDto();
                responseDto.setStatus("0");
                responseDto.setMessage(e.getMessage());
                JSONObject returnJson = new JSONObject();
                try {
                    returnJson.put("status", responseDto.getStatus());
                    returnJson.put("message", responseDto.getMessage());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, returnJson));
            }
        } else {
            // Actions other than "call" use the error callback instead.
            callbackContext.error("Error action:" + action);
        }

        // Returns true on every path, since each one has already answered the callback.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        try {
            // Throws when no handler was set. The exception is caught and printed.
            bridgeHandler.onActivityResult(this.callbackContext, requestCode, resultCode, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
