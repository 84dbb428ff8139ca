package app.text.html;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * The parsers bound to each context (set with RequestBuilder.setContext), so a screen can clear
 * its texts and cancel their loading when it is destroyed.
 */
public final class ParserRegistry {
    public final Map<Object, HashSet<WeakReference<HtmlParser>>> bindings = new HashMap<>();

    public void bind(Object context, HtmlParser parser) {
        HashSet<WeakReference<HtmlParser>> parsers = bindings.get(context);
        if (parsers == null) {
            parsers = new HashSet<>();
            bindings.put(context, parsers);
        }
        parsers.add(new WeakReference<>(parser));
    }

    public static final class Holder {
        public static final ParserRegistry instance = new ParserRegistry();
    }
}
