package app.util;

import java.util.regex.Pattern;

/** Form of an app id: hex digits, either case. */
public class AppIdPattern {
    public static final Pattern pattern = Pattern.compile("[0-9a-f]+", Pattern.CASE_INSENSITIVE);
}
