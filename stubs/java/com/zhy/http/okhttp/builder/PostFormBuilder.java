// Stand-in for okhttputils' PostFormBuilder: collects the URL, the form fields and the files of one POST.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class PostFormBuilder {
    private String url;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, File> files = new LinkedHashMap<>();

    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostFormBuilder addParams(String key, String value) {
        params.put(key, value);
        return this;
    }

    public PostFormBuilder addFile(String name, String filename, File file) {
        // filename is ignored and the part is named after the file itself, unlike in the library.
        files.put(name, file);
        return this;
    }

    public RequestCall build() {
        return new RequestCall(url, params, files);
    }
}
