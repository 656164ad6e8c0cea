// Stand-in for the qiniu 6 SDK (com.qiniu.resumableio.ResumableIO). putFile really uploads the file: one multipart
// POST (fields token, key, the params, and file) to com.qiniu.conf.Conf.UP_HOST through okhttp, on the calling
// thread, so onSuccess (with the server's JSON answer), onFailure or onPause has run before it returns.
package com.qiniu.resumableio;

import android.content.Context;
import android.net.Uri;

import com.qiniu.auth.JSONObjectRet;
import com.qiniu.conf.Conf;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Source;

public class ResumableIO {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private static final Map<Integer, Call> CALLS = new ConcurrentHashMap<>();
    private static final Map<Integer, Boolean> STOPPED = new ConcurrentHashMap<>();
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).build();

    public static int putFile(String clientId, AtomicInteger uploadId, Context context, String uptoken, String key,
                              Uri uri, final PutExtra extra, final JSONObjectRet ret) {
        final int id = NEXT_ID.incrementAndGet();
        uploadId.set(id);
        try {
            String mimeType = extra.mimeType == null ? "application/octet-stream" : extra.mimeType;
            final RequestBody content = fileBody(context, uri, MediaType.parse(mimeType));
            final long total = content.contentLength();
            RequestBody progressBody = new RequestBody() {
                @Override
                public MediaType contentType() {
                    return content.contentType();
                }

                @Override
                public long contentLength() throws IOException {
                    return total;
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                        long written;

                        @Override
                        public void write(Buffer source, long byteCount) throws IOException {
                            if (STOPPED.containsKey(id))
                                throw new IOException("upload " + id + " stopped");
                            super.write(source, byteCount);
                            written += byteCount;
                            ret.onProcess(written, total);
                        }
                    });
                    content.writeTo(counting);
                    counting.flush();
                }
            };
            MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("token", uptoken);
            if (key != null)
                form.addFormDataPart("key", key);
            if (extra.params != null)
                for (Map.Entry<String, String> param : extra.params.entrySet())
                    form.addFormDataPart(param.getKey(), param.getValue());
            String fileName = uri.getLastPathSegment() == null ? "file" : uri.getLastPathSegment();
            // Here the whole file goes as the one form field of this POST, while qiniu's resumable
            // upload sends it in blocks through its block API. So onProcess counts the bytes of
            // this single body, and a stopped upload has no finished blocks to resume from.
            form.addFormDataPart("file", fileName, progressBody);

            Call call = CLIENT.newCall(new okhttp3.Request.Builder().url(Conf.UP_HOST).post(form.build()).build());
            CALLS.put(id, call);
            Response response = call.execute();
            String body = response.body().string();
            if (!response.isSuccessful())
                throw new IOException("upload failed: HTTP " + response.code() + " " + body);
            JSONObject answer = new JSONObject(body);
            extra.finished = true;
            if (extra.notify != null)
                extra.notify.onSuccessUpload(extra);
            ret.onSuccess(answer);
        } catch (Exception e) {
            if (STOPPED.containsKey(id))
                ret.onPause(extra);
            else
                ret.onFailure(e);
        } finally {
            CALLS.remove(id);
            STOPPED.remove(id);
        }
        return id;
    }

    /** Stops the upload with this id; its callback gets onPause. */
    public static void stop(int id) {
        STOPPED.put(id, Boolean.TRUE);
        Call call = CALLS.get(id);
        if (call != null)
            call.cancel();
    }

    private static RequestBody fileBody(Context context, Uri uri, MediaType type) throws IOException {
        if ("file".equals(uri.getScheme()))
            return RequestBody.create(type, new File(uri.getPath()));
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null)
            throw new IOException("cannot open " + uri);
        try {
            Source source = Okio.source(in);
            Buffer buffer = new Buffer();
            buffer.writeAll(source);
            return RequestBody.create(type, buffer.readByteArray());
        } finally {
            in.close();
        }
    }
}
