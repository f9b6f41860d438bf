/*
 * Serializable grouping of one TvInfoClassify with an ArrayList of TvInfoClassifySub entries. Both
 * references start null and the setters store exactly what they receive, so a reader must handle a
 * missing parent or list. Serializing an instance succeeds only if the referenced elements are
 * Serializable too.
 */
package com.zalvetor.model;

import com.zalvetor.bean.TvInfoClassify;
import com.zalvetor.bean.TvInfoClassifySub;

import java.io.Serializable;
import java.util.ArrayList;

public class TvInfoClassifyModel implements Serializable
{

	private static final long serialVersionUID = -2336260820751015433L;
	
	private TvInfoClassify tvInfoClassify;
	
	private ArrayList<TvInfoClassifySub> tvInfoClassifySubs;
	

	public TvInfoClassify getTvInfoClassify() {
		return tvInfoClassify;
	}

	public void setTvInfoClassify(TvInfoClassify tvInfoClassify) {
		this.tvInfoClassify = tvInfoClassify;
	}

	public ArrayList<TvInfoClassifySub> getTvInfoClassifySubs() {
		return tvInfoClassifySubs;
	}

	public void setTvInfoClassifySubs(
			ArrayList<TvInfoClassifySub> tvInfoClassifySubs) {
		this.tvInfoClassifySubs = tvInfoClassifySubs;
	}
}
