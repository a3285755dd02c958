/*
 * Checks that ClickThrottle lets a click through only when at least 500 ms of the Robolectric
 * clock have passed since the last allowed click.
 */
package app.util2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class ClickThrottleTest {

    @Test
    public void letsOneClickThroughPerHalfSecond() {
        // The clock moves a full second first, so the first click is allowed whatever the
        // throttle's starting time.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        assertTrue(ClickThrottle.isClickAllowed());
        ShadowSystemClock.advanceBy(Duration.ofMillis(499));
        assertFalse(ClickThrottle.isClickAllowed());
        // a dropped click does not restart the interval
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        // The click exactly 500 ms after the last allowed one passes, and a repeat with no time in
        // between is refused.
        assertTrue(ClickThrottle.isClickAllowed());
        assertFalse(ClickThrottle.isClickAllowed());
    }
}
