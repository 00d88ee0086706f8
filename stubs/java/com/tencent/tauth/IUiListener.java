// Stand-in for the QQ SDK's IUiListener (QQ sign-in is an outside service): only what the app calls.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError uiError);

    void onCancel();
}
