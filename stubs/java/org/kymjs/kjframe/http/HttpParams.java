// Stand-in for kjframe's HttpParams: the text fields and files of one multipart POST.
package org.kymjs.kjframe.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpParams {
    private final Map<String, String> texts = new LinkedHashMap<>();
    private final Map<String, File> files = new LinkedHashMap<>();

    public void put(String key, String value) {
        texts.put(key, value);
    }

    public void put(String key, File file) {
        files.put(key, file);
    }

    public Map<String, String> getTexts() {
        return texts;
    }

    public Map<String, File> getFiles() {
        return files;
    }
}
