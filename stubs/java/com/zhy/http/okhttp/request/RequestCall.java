// Stand-in for okhttputils' RequestCall: sends the form POST (multipart when it has files) with OkHttp;
// parses the body on OkHttp's thread with the callback, then answers on the main thread.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RequestCall {
    private final String url;
    private final Map<String, String> params;
    private final Map<String, File> files;
    private long connTimeOut, readTimeOut, writeTimeOut;

    public RequestCall(String url, Map<String, String> params, Map<String, File> files) {
        this.url = url;
        this.params = params;
        this.files = files;
    }

    public RequestCall connTimeOut(long millis) {
        connTimeOut = millis;
        return this;
    }

    public RequestCall readTimeOut(long millis) {
        readTimeOut = millis;
        return this;
    }

    public RequestCall writeTimeOut(long millis) {
        writeTimeOut = millis;
        return this;
    }

    @SuppressWarnings("unchecked")
    public void execute(final Callback callback) {
        // Timeouts left unset stay 0, which OkHttp reads as no timeout, whereas the library keeps
        // its client's default timeouts for those left unset.
        OkHttpClient client = OkHttpUtils.getClient().newBuilder()
                .connectTimeout(connTimeOut, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeOut, TimeUnit.MILLISECONDS)
                .writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS)
                .build();
        RequestBody body;
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : params.entrySet()) {
                multipart.addFormDataPart(e.getKey(), e.getValue());
            }
            for (Map.Entry<String, File> e : files.entrySet()) {
                // Every file goes as application/octet-stream, whereas the library guesses the
                // type from the file name.
                multipart.addFormDataPart(e.getKey(), e.getValue().getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), e.getValue()));
            }
            body = multipart.build();
        }
        final Request request = new Request.Builder().url(url).post(body).build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                // The id is always 0 here, while the library hands its callbacks the id given to
                // the request builder.
                OkHttpUtils.getMainHandler().post(() -> callback.onError(call, e, 0));
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    final Object result = callback.parseNetworkResponse(response, 0);
                    OkHttpUtils.getMainHandler().post(() -> callback.onResponse(result, 0));
                } catch (final Exception e) {
                    OkHttpUtils.getMainHandler().post(() -> callback.onError(call, e, 0));
                } finally {
                    response.close();
                }
            }
        });
    }
}
