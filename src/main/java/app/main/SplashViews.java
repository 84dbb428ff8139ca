package app.main;

import android.app.Activity;
import android.widget.ImageView;

import com.cstlcn.hdcode.R;

/**
 * The splash screen's picture and logo, kept so SplashActivity can free their bitmaps on destroy.
 */
public class SplashViews {
    public final ImageView splashImage;
    public final ImageView splashLogo;

    public SplashViews(Activity activity) {
        this.splashImage = activity.findViewById(R.id.iv_splash);
        this.splashLogo = activity.findViewById(R.id.iv_splash_logo);
    }
}
