/*
 * Mutable int holder letting parsers advance a shared read index.
 */
package lansaTro.blinQirSDK;

public class IntRef {
	public int value = 0;
	
	public IntRef(int value) {
		this.value = value;
	}
}
