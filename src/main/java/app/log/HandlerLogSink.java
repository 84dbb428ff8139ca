/*
 * Writes log messages to size-limited CSV files on a background looper. log() posts each message
 * as a Handler message, with the priority as its what code and the text as its obj, and the tag is
 * dropped. FileLogWriter, a Handler bound to a given looper, appends the text of each message it
 * receives to logs_N.csv in its directory.
 */
package app.log;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Objects;

public class HandlerLogSink implements MessageLogSink {
    public final Handler handler;

    public static class FileLogWriter extends Handler {
        public final String directory;
        public final int maxBytes;

        public FileLogWriter(Looper looper, String str, int i) {
            super(looper);
            Objects.requireNonNull(looper);
            Objects.requireNonNull(str);
            this.directory = str;
            this.maxBytes = i;
        }

        public void handleMessage(Message message) {
            String str = (String) message.obj;
            Objects.requireNonNull(directory);
            File dir = new File(directory);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The writer appends to the last existing file while that file is below maxBytes, and
            // otherwise starts the next index. For example, with logs_0 and logs_1 present and
            // maxBytes 1000, a 900-byte logs_1 is reused, but a 1200-byte logs_1 sends output to
            // logs_2. The size is checked before the write, so a file can exceed maxBytes by one
            // message.
            File logFileName = getLogFileName(dir, 0);
            File file = null;
            int i = 0;
            // Find the first unused file name, remembering the last existing one
            while (logFileName.exists()) {
                i += 1;
                file = logFileName;
                logFileName = getLogFileName(dir, i);
            }
            File file2 = logFileName;
            if (file != null && file.length() < this.maxBytes) {
                file2 = file;
            }
            FileWriter fileWriter = null;
            try {
                fileWriter = new FileWriter(file2, true);
                Objects.requireNonNull(str);
                fileWriter.append(str);
                fileWriter.flush();
                fileWriter.close();
            } catch (IOException unused) {
                if (fileWriter != null) {
                    try {
                        fileWriter.flush();
                        fileWriter.close();
                    } catch (IOException unused2) {
                    }
                }
            }
        }

        private File getLogFileName(File dir, int i) {
            return new File(dir, String.format("%s_%s.csv", "logs", i));
        }
    }

    public HandlerLogSink(Handler handler) {
        this.handler = handler;
    }

    public void log(int i, String str, String str2) {
        Objects.requireNonNull(str2);
        this.handler.sendMessage(this.handler.obtainMessage(i, str2));
    }
}
