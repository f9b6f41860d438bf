/*
 * Holds a device's id and name as stored in a set, with a backtick-joined string form and a reader
 * that takes two array entries from a shared cursor.
 */
package lansaTro.blinQirSDK;

public class IRDevice
{
	private String _id;
	private String _name;
	
	public IRDevice(String id, String name)
	{
		_id = id;
		_name = name;
	}
	
	public String getId()
	{
		return _id;
	}
	
	public String getName()
	{
		return _name;
	}
	
	protected String toSettingsString()
	{
		return _id + "`" + _name;
	}
	
	protected static IRDevice fromStringArray(String[] strings, IntRef position)
	{
		String id = strings[position.value++];
		String name = strings[position.value++];
		
		return new IRDevice(id, name);
	}
}
