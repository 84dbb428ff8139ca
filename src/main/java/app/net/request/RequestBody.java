package app.net.request;

import g.b0;
import g.c0;
import g.g0;
import g.h0;
import g.v;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestBody {

    public static final b0 jsonMediaType = b0.b("application/json; charset=utf-8");

    public h0 body;

    public RequestBody(String content, int type) {
        if (type == 0) {
            b0 mediaType = jsonMediaType;
            Charset charset = StandardCharsets.UTF_8;
            if (mediaType != null) {
                // Use the media type's charset, or append utf-8 when it names none
                Charset mediaCharset = mediaType.a(null);
                if (mediaCharset == null) {
                    mediaType = b0.f.b(mediaType + "; charset=utf-8");
                } else {
                    charset = mediaCharset;
                }
            }
            byte[] bytes = content.getBytes(charset);
            g.m0.c_2.c(bytes.length, 0, bytes.length);
            this.body = new g0(bytes, mediaType, bytes.length, 0);
        } else {

            v.a formBuilder = null;
            try {
                JSONObject map = new JSONObject(content);

                Iterator<String> it = map.keys();
                String key = null;
                formBuilder = new v.a();

                while (it.hasNext()) {
                    key = it.next().toString();
                    String value = map.getString(key);
                    formBuilder.a(key, value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }



            this.body = new v(formBuilder.a, formBuilder.b);
        }

    }

    public RequestBody(byte[] content) {
        int length = content.length;
        g.m0.c_2.c(content.length, 0, length);
        this.body = new g0(content, null, length, 0);
    }

    public RequestBody(JSONObject map, String filePathName) {
        File file = new File(filePathName);
        String fileName = file.getName();
        h0 fileBody = h0.c(b0.b("application/octet-stream"), file);

        c0.a requestBodyBuilder = null;
        try {
            String fieldName = map.getString("fileNameKey");
            map.remove("fileNameKey");


            requestBodyBuilder = new c0.a();
            requestBodyBuilder.d(c0.h);
            requestBodyBuilder.b(fieldName, fileName, fileBody);
            Iterator<String> it = map.keys();
            String key = null;

            while (it.hasNext()) {
                key = it.next().toString();
                String value = map.getString(key);
                requestBodyBuilder.a(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.body = requestBodyBuilder.c();
    }
}
