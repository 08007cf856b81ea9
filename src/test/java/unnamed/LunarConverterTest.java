/*
 * Pins that LunarConverter.getInstance returns null for the test application, the condition that
 * the screen and widget tests build on.
 */
package unnamed;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LunarConverterTest {

    @Test
    public void getInstanceRefusesThisPackage() {
        assertNull(LunarConverter.getInstance(RuntimeEnvironment.getApplication()));
    }
}
