package app.check;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // until MyApplication compiles
public class BlurCheckTest {
    @Test
    public void classificationDecidesSharpness() {
        BlurCheck check = new BlurCheck(RuntimeEnvironment.getApplication());
        assertTrue(check.evaluate(9000, 3000, 30, 2000, "clear"));
        assertFalse(check.evaluate(9000, 3000, 30, 2000, "blur"));
    }
}
