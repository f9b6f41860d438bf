/*
 * Pairs one Tvstations with an ArrayList of ProgramBill entries, both null until set. It does not
 * implement Serializable, though ProgramBill does, so it cannot be serialized as a whole.
 */
package com.zalvetor.model;

import com.zalvetor.bean.Tvstations;

import java.util.ArrayList;

public class TvstationsPreview
{
	private Tvstations tvstations;

	private ArrayList<ProgramBill> programBills;

	public Tvstations getTvstations() {
		return tvstations;
	}

	public void setTvstations(Tvstations tvstations) {
		this.tvstations = tvstations;
	}

	public ArrayList<ProgramBill> getProgramBills() {
		return programBills;
	}

	public void setProgramBills(ArrayList<ProgramBill> programBills) {
		this.programBills = programBills;
	}
	
	

}
