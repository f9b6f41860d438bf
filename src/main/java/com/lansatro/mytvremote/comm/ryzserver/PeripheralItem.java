/*
 * Names a peripheral and lists its PeripheralItemType entries; the copy constructor makes a deep
 * copy.
 */
package com.lansatro.mytvremote.comm.ryzserver;

import java.util.ArrayList;

public class PeripheralItem implements Cloneable{
	private String name;
	private ArrayList<PeripheralItemType> types;

	/**
	 * Keeps the given list itself, so later changes the caller makes to it show up in getTypes.
	 */
	public PeripheralItem(String newName, ArrayList<PeripheralItemType> newTypes) {
		this.name = newName;
		this.types = newTypes;
	}
	
	/**
	 * Copies the name and each type entry into a new list, so the copy shares no list or entry
	 * with the source. The source name and types list must be non-null.
	 */
	public PeripheralItem(PeripheralItem peripheralItem) {
		this.name = new String(peripheralItem.getName());
		this.types = new ArrayList<PeripheralItemType>();
		
		ArrayList<PeripheralItemType> typesToClone = peripheralItem.getTypes();
		int typesToCloneSize = typesToClone.size();
		for(int i = 0; i < typesToCloneSize ; i++) {
			this.types.add(new PeripheralItemType(typesToClone.get(i)));
		}
			
	}

	public String getName() {
		return this.name;
	}

	public ArrayList<PeripheralItemType> getTypes() {
		return this.types;
	}
}
