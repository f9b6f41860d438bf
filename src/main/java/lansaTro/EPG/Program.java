/*
 * Holds one EPG programme's ids and names, all set through setters; getName chooses which name to
 * show.
 */
package lansaTro.EPG;

public class Program {
	private String tmsId;
	private String connectorId;
	private String fullName;
	private String shortName;

	public void setTmsId(String tmsId) {
		this.tmsId = tmsId;
	}

	public String getConnectorId() {
		return connectorId;
	}

	public void setConnectorId(String connectorId) {
		this.connectorId = connectorId;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	/**
	 * The full name, or the short one when there is no full name.
	 */
	public String getName() {
		// Only null falls back; an empty full name is returned as is, and shortName may be null
		// too.
		return fullName != null ? fullName : shortName;
	}
}
