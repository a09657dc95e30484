/* Platform picks the device profile by microedition.platform. */
package app.ui;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;

public class PlatformTest {
    static DeviceProfile profileFor(String name) throws Exception {
        if (name == null)
            System.clearProperty("microedition.platform");
        else
            System.setProperty("microedition.platform", name);
        java.lang.reflect.Field f = Platform.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        return Platform.getInstance();
    }

    @After
    public void reset() throws Exception {
        profileFor(null);
    }

    @Test
    public void choosesTheProfileByName() throws Exception {
        assertTrue(profileFor("SonyEricssonK800i/R1KG001") instanceof SonyEricssonProfile);
        assertTrue(Platform.hasBluetooth());
        DeviceProfile intent = profileFor("Intent JTE");
        assertTrue(intent instanceof IntentPlatform);
        assertEquals(57346, intent.getKeyCode(-7));
        assertEquals(-8, profileFor("LG-T300").getKeyCode(-5));
        assertEquals(DeviceProfile.class, profileFor("MicroEmulator").getClass());
        assertEquals(DeviceProfile.class, profileFor(null).getClass());
        assertEquals(-5, Platform.getInstance().getKeyCode(-5));
    }
}
