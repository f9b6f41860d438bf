/*
 * Holds one EPG channel. Source id, name and image flag can only be set, and number only read; the
 * class never assigns number.
 */
package lansaTro.EPG;

public class Channel {
	private String sourceId;
	private String name;
	private boolean hasImage;
	private String number;

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setHasImage(boolean hasImage) {
		this.hasImage = hasImage;
	}

	public String getNumber() {
		return number;
	}
}
