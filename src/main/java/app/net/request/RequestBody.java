/*
 * Wraps an OkHttp request body built from one of three inputs. A string is sent as UTF-8 JSON or
 * expanded into form fields, a raw byte array is sent as is, and a JSON object plus a file path
 * becomes a multipart form. Each constructor sets the body field, which RequestBuilder.method and
 * the request subclasses hand to OkHttp.
 */
package app.net.request;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestBody {

    public static final MediaType jsonMediaType = MediaType.get("application/json; charset=utf-8");

    public okhttp3.RequestBody body;

    /**
     * Type 0 sends content verbatim as JSON bytes. Any other type requires content to be a JSON
     * object, whose values become form fields.
     */
    public RequestBody(String content, int type) {
        if (type == 0) {
            MediaType mediaType = jsonMediaType;
            Charset charset = StandardCharsets.UTF_8;
            if (mediaType != null) {
                // Use the media type's charset, or append utf-8 when it names none
                Charset mediaCharset = mediaType.charset(null);
                // The jsonMediaType constant names utf-8, so the else branch runs and the charset
                // stays UTF-8. The append only matters for a media type without a charset.
                if (mediaCharset == null) {
                    mediaType = MediaType.parse(mediaType + "; charset=utf-8");
                } else {
                    charset = mediaCharset;
                }
            }
            byte[] bytes = content.getBytes(charset);
            this.body = okhttp3.RequestBody.create(bytes, mediaType);
        } else {

            FormBody.Builder formBuilder = null;
            try {
                // Keys are added in the JSONObject's iteration order, e.g. {"a":"1","b":"2"}
                // yields the form a=1&b=2.
                JSONObject map = new JSONObject(content);

                Iterator<String> it = map.keys();
                String key = null;
                formBuilder = new FormBody.Builder();

                while (it.hasNext()) {
                    key = it.next().toString();
                    String value = map.getString(key);
                    formBuilder.add(key, value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }



            this.body = formBuilder.build();
        }

    }

    public RequestBody(byte[] content) {
        int length = content.length;
        // Sends raw bytes with no media type, so OkHttp sets no Content-Type header. This is used
        // for the empty DELETE and PUT bodies.
        this.body = okhttp3.RequestBody.create(content, null, 0, length);
    }

    /**
     * map must hold fileNameKey, the form field name for the file part. Every other key becomes a
     * text part. Example: {"fileNameKey":"file","id":"7"} with path dir/a.jpg gives part file
     * (filename a.jpg, octet-stream) and part id=7.
     */
    public RequestBody(JSONObject map, String filePathName) {
        File file = new File(filePathName);
        String fileName = file.getName();
        // The file is read when OkHttp writes the request, not here.
        okhttp3.RequestBody fileBody = okhttp3.RequestBody.create(MediaType.get("application/octet-stream"), file);

        MultipartBody.Builder requestBodyBuilder = null;
        try {
            String fieldName = map.getString("fileNameKey");
            // Removed before the loop so the field name is not also sent as a text part.
            map.remove("fileNameKey");


            requestBodyBuilder = new MultipartBody.Builder();
            requestBodyBuilder.setType(MultipartBody.FORM);
            requestBodyBuilder.addFormDataPart(fieldName, fileName, fileBody);
            Iterator<String> it = map.keys();
            String key = null;

            while (it.hasNext()) {
                key = it.next().toString();
                String value = map.getString(key);
                requestBodyBuilder.addFormDataPart(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.body = requestBodyBuilder.build();
    }
}
