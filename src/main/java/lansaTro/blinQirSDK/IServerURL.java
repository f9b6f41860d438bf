/*
 * Source of the server URL; implemented by Settings.
 */
package lansaTro.blinQirSDK;

public interface IServerURL {
	public String getServerURL();
}
