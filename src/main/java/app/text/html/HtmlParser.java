package app.text.html;

import android.text.Html;
import android.widget.TextView;

import app.text.html.load.Cancelable;

import com.cstlcn.hdcode.R;

import java.lang.ref.WeakReference;
import java.util.regex.Pattern;

/**
 * Shows an HTML text in a TextView with android.text.Html; a text without tags is shown as it is.
 */
public class HtmlParser {
    public static final Pattern TAG_PATTERN = Pattern.compile("</?[a-zA-Z][^>]*>");

    public final String source;
    public final WeakReference<TextView> textViewRef;
    public final Config config = new Config();

    public HtmlParser(String source, TextView textView) {
        this.source = source;
        this.textViewRef = new WeakReference<>(textView);
        // The registry holds parsers weakly: each one lives as long as its view.
        textView.setTag(R.id.hd_html_parser, this);
    }

    public static Requests.RequestBuilder parse(String source) {
        return new Requests.RequestBuilder(source);
    }

    public final class Config {
        public final Loader loader = new Loader();
    }

    /**
     * Puts the rendered text on the view, unless cancelled first or the view is gone.
     */
    public final class Loader implements Runnable, Cancelable {
        public boolean cancelled;

        @Override
        public void run() {
            TextView textView = textViewRef.get();
            if (cancelled || textView == null) {
                return;
            }
            textView.setText(TAG_PATTERN.matcher(source).find() ? Html.fromHtml(source) : source);
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }
}
