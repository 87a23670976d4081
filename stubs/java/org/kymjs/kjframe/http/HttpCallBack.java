// Stand-in for kjframe's HttpCallBack: the reply body, or the failure, on the main thread.
package org.kymjs.kjframe.http;

public abstract class HttpCallBack {

    public void onSuccess(String t) {
    }

    public void onFailure(int errorNo, String strMsg) {
    }
}
