package app.upgrade.task;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches one reply from the update service off the main thread and hands its text to onResult on
 * the main thread; a request that fails hands nothing on. TaskRunner sets the url and starts it.
 */
public abstract class AsyncTaskBase extends StreamReadTask<Void, Void, String> {
    public String url;
    public HttpURLConnection connection;

    public abstract void onResult(String json);

    @Override
    protected String doInBackground(Void... params) {
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            return readResponse(connection);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // A failed request (null) has no reply to hand on.
        if (result != null) {
            onResult(result);
        }
    }

    /** Drops the connection of a task that is cancelled or no longer needed. */
    public void release() {
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }
}
