// Stand-in for okhttputils (com.zhy.http.okhttp): only the members this app calls, on real OkHttp.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A POST whose body is one string of the given media type.
 */
public class PostStringBuilder {

    private final Request.Builder mBuilder = new Request.Builder();
    private String mContent;
    private MediaType mMediaType;

    public PostStringBuilder url(String url) {
        mBuilder.url(url);
        return this;
    }

    public PostStringBuilder content(String content) {
        mContent = content;
        return this;
    }

    public PostStringBuilder addHeader(String key, String value) {
        mBuilder.addHeader(key, value);
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        mMediaType = mediaType;
        return this;
    }

    public PostStringBuilder tag(Object tag) {
        mBuilder.tag(tag);
        return this;
    }

    public RequestCall build() {
        // Without a mediaType call the body gets no content type, whereas okhttputils falls back
        // to text/plain when none is given.
        return new RequestCall(mBuilder.post(RequestBody.create(mMediaType, mContent)).build());
    }
}
