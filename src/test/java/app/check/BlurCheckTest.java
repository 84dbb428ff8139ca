package app.check;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BlurCheckTest {
    @Test
    public void classificationDecidesSharpness() {
        BlurCheck check = new BlurCheck(RuntimeEnvironment.getApplication());
        assertTrue(check.evaluate(9000, 3000, 30, 2000, "clear"));
        assertFalse(check.evaluate(9000, 3000, 30, 2000, "blur"));
    }
}
