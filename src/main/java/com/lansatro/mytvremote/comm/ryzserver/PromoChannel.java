/*
 * Holds a source id and the id it is an affiliate of, and writes or reads them as two String
 * objects on object streams.
 */
package com.lansatro.mytvremote.comm.ryzserver;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class PromoChannel {
	private String _sourceId;
	private String _affilateOf;
	
	public PromoChannel(String sourceId, String affilateOf) {
		this._sourceId = sourceId;
		this._affilateOf = affilateOf;
	}
	
	private PromoChannel(){}
	
	public String getSourceId(){return this._sourceId;}
	public String getAffilateOf(){return this._affilateOf;}
	
	
	
	/**
	 * Save into\read from an object stream
	 */
	public void save(ObjectOutputStream oos) {
		// Writes _sourceId, then _affilateOf; load reads them in the same order, so changing
		// either order breaks saved data. IO errors are printed and swallowed, so the caller is
		// not told about a partial write.
		try {
			oos.writeObject(this._sourceId);
			oos.writeObject(this._affilateOf);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null on corrupt streams, IO errors or unknown classes. A stored object that is not a
	 * String throws ClassCastException out of this method.
	 */
	public static PromoChannel load(ObjectInputStream ois) {
		PromoChannel result = null;
		try {
			// The private no-argument constructor lets the fields be filled from the stream after
			// the object is built.
			result = new PromoChannel();
			result._sourceId = (String)ois.readObject();
			result._affilateOf = (String)ois.readObject();
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
			result = null;
		} catch (IOException e) {
			e.printStackTrace();
			result = null;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}
}
