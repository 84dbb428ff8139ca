/*
 * Abstract AsyncTask base whose static helper reads an HTTP connection's whole response body as
 * text, line by line, for subclasses to call.
 */
package app.upgrade.task;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

abstract public class StreamReadTask<Params, Progress, Result>
        extends AsyncTask<Params, Progress, Result> {

    public static String readResponse(HttpURLConnection conn) throws IOException {
        InputStream stream = new BufferedInputStream(conn.getInputStream());
        // The reader decodes with the platform default charset and buffers 1024 characters.
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream), 1024);
        StringBuilder buffer = new StringBuilder();
        try {
            String s;
            while ((s = reader.readLine()) != null) {
                // readLine drops line endings, so each line gets a single \n back: a body "a\r\nb"
                // comes out as "a\nb\n".
                buffer.append(s + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A body cut short is no reply: the caller gets the error, not part of the text.
            throw e;
        } finally {
            try {
                // Runs whether the read finished or failed, so the stream is closed on both paths.
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        String result = buffer.toString();
        stream.close();

        return result;
    }
}
