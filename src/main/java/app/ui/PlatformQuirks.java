/*
 * A device profile that recognises two platforms by name or screen size and remaps one key code
 * for them. Everything else is deferred to the base profile.
 */
package app.ui;

public class PlatformQuirks extends DeviceProfile {

    private int modeFlags;

    public PlatformQuirks() {
        this.modeFlags = 0;
    }

    public boolean matchPlatform(String platformName) {
        // Matching is a case-sensitive substring search, so "LG" would not match "lg".
        if (platformName.indexOf("lg") > -1) {
            if (platformName.indexOf("t300") > -1) {
                modeFlags = 257;
                return true;
            }
        } else if (platformName.indexOf("mozilla") > -1) {
            // The mozilla case matches only when the bounds are exactly 320x240.
            if (getBounds().getWidth() == 320 && getBounds().getHeight() == 240) {
                modeFlags = 258;
                return true;
            }
        }
        return super.matchPlatform(platformName);
    }

    public int getKeyCode(int key) {
        // In either matched mode, key -5 becomes -8. Other keys and modes fall through to the base
        // profile.
        if (key == -5) {
            switch (modeFlags) {
                case 257:
                    return -8;
                case 258:
                    return -8;
                default:
                    break;
            }
        }
        return super.getKeyCode(key);
    }

    public boolean hasQuirk() {
        // Both set values pass this mask, since 257 & 0x103 = 257 and 258 & 0x103 = 258. With no
        // match the value stays 0, which gives false.
        return (modeFlags & 0x103) != 0;
    }
}
