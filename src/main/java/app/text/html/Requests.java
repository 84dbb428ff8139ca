package app.text.html;

import android.widget.TextView;

public final class Requests {

    /**
     * One HTML text on its way to a TextView: HtmlParser.parse(source).setContext(owner).into(view).
     */
    public static final class RequestBuilder {
        public final String source;
        public Object context;

        public RequestBuilder(String source) {
            this.source = source;
        }

        public RequestBuilder setContext(Object context) {
            this.context = context;
            return this;
        }

        /**
         * Binds the parser to the context (when one was set) and shows the text.
         */
        public HtmlParser into(TextView textView) {
            HtmlParser parser = new HtmlParser(source, textView);
            if (context != null) {
                ParserRegistry.Holder.instance.bind(context, parser);
            }
            parser.config.loader.run();
            return parser;
        }
    }
}
