package app.log;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats each entry as one CSV line (epoch millis, date, level, tag, message) and hands it to the
 * message sink, which writes it to the log files. LoggerSetup fills the builder.
 */
public class CsvFormatStrategy implements LogSink {
    private static final String NEW_LINE = System.getProperty("line.separator");
    private static final String NEW_LINE_REPLACEMENT = " <br> ";
    private static final String SEPARATOR = ",";

    public final Date date;
    public final SimpleDateFormat dateFormat;
    public final MessageLogSink logStrategy;
    public final String tag;

    public CsvFormatStrategy(Builder builder) {
        this.date = builder.date;
        this.dateFormat = builder.dateFormat;
        this.logStrategy = builder.logStrategy;
        this.tag = builder.tag;
    }

    @Override
    public void log(int priority, String onceOnlyTag, String message) {
        String tag = formatTag(onceOnlyTag);
        date.setTime(System.currentTimeMillis());
        StringBuilder builder = new StringBuilder();
        builder.append(date.getTime());
        builder.append(SEPARATOR).append(dateFormat.format(date));
        builder.append(SEPARATOR).append(levelName(priority));
        builder.append(SEPARATOR).append(tag);
        // A line break would end the CSV row, so it is written as a marker instead
        if (message.contains(NEW_LINE)) {
            message = message.replace(NEW_LINE, NEW_LINE_REPLACEMENT);
        }
        builder.append(SEPARATOR).append(message);
        builder.append(NEW_LINE);
        logStrategy.log(priority, tag, builder.toString());
    }

    /** A one-off tag is joined to the global tag with "-". */
    private String formatTag(String onceOnlyTag) {
        if (onceOnlyTag != null && onceOnlyTag.length() != 0 && !onceOnlyTag.equals(tag)) {
            return tag + "-" + onceOnlyTag;
        }
        return tag;
    }

    private static String levelName(int priority) {
        switch (priority) {
            case 2: return "VERBOSE";
            case 3: return "DEBUG";
            case 4: return "INFO";
            case 5: return "WARN";
            case 6: return "ERROR";
            case 7: return "ASSERT";
            default: return "UNKNOWN";
        }
    }

    public static class Builder {
        public Date date;
        public SimpleDateFormat dateFormat;
        public MessageLogSink logStrategy;
        public String tag = "PRETTY_LOGGER";
    }
}
