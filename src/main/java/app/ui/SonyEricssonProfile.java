/*
 * Profile of Sony Ericsson phones: chosen by the platform name; Platform reports Bluetooth on them.
 */
package app.ui;

public class SonyEricssonProfile extends DeviceProfile {
	public boolean matchPlatform(String platformName) {
		return platformName.indexOf("sonyericsson") > -1;
	}
}
