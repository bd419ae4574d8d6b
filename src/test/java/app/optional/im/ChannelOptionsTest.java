/*
 * Checks that the module's ChannelOptions and a fresh create() result are separate objects, and
 * that create() gives the expected defaults.
 */
package app.optional.im;

import static org.junit.Assert.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelOptionsTest {
    /** Job 17: the module's options and create() are separate defaults; multi-core needs the flag and cores > 1. */
    @Test
    public void create() {
        StartExample.startModule("http://localhost", null);
        ChannelOptions a = SdkContext.getInstance().getChannelOptions(), b = ChannelOptions.create();
        assertNotSame(a, b);
        a.ports[0] = 5;
        // Writing the module's ports leaves the fresh object's ports at {0}, so the array isn't
        // shared.
        assertArrayEquals(new int[]{0}, b.ports);
        assertTrue(b.readBufferSize == 6144 && b.enableReconnect && !b.enableCompression && b.channelIds == null);
        assertFalse(b.isMultiCoreRequired());
        b.multiCoreFlag = true;
        // With the flag set, the result follows the processor count.
        assertEquals(Runtime.getRuntime().availableProcessors() > 1, b.isMultiCoreRequired());
    }
}
