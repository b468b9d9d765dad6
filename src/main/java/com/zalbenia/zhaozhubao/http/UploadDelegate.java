/*
 * Assembles multipart POST Requests for uploads. The single-file overload wraps its key and file
 * into one-element arrays and calls the array form. The array form adds the form fields, then the
 * file parts, and sets the tag when one is given. Requests are only built here, not sent.
 */
package com.zalbenia.zhaozhubao.http;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.net.URLConnection;

/**
 * Builds multipart/form-data POST requests that carry files and form fields.
 */
public class UploadDelegate {

    public Request postAsynRequest(String url, String fileKey, File file, Param[] params, Object tag) {
        // fileKey and file both sit at index 0, so the key stays paired with its file in the array
        // form.
        return postAsynRequest(url, new String[]{fileKey}, new File[]{file}, params, tag);
    }

    /**
     * The fields come first, then each file under the key at the same index, both in array order.
     * Callers leave gaps for parts they do not send: a null field or a null file is skipped.
     * Each file part is named after the file, with a content type guessed from that name.
     */
    public Request postAsynRequest(String url, String[] fileKeys, File[] files, Param[] params, Object tag) {
        MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
        for (Param param : params) {
            if (param != null && param.key != null) {
                builder.addFormDataPart(param.key, param.value);
            }
        }
        // fileKeys must be at least as long as files, because each non-null file reads the key at
        // its own index.
        for (int i = 0; i < files.length; i++) {
            if (files[i] != null) {
                builder.addFormDataPart(fileKeys[i], files[i].getName(),
                        RequestBody.create(MediaType.parse(guessMimeType(files[i].getName())), files[i]));
            }
        }
        Request.Builder requestBuilder = new Request.Builder().url(url).post(builder.build());
        if (tag != null) {
            requestBuilder.tag(tag);
        }
        return requestBuilder.build();
    }

    private String guessMimeType(String name) {
        String type = URLConnection.getFileNameMap().getContentTypeFor(name);
        // Extensions that the platform's file name map does not know fall back to a generic binary
        // type.
        return type == null ? "application/octet-stream" : type;
    }
}
