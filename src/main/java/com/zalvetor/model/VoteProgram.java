/*
 * Serializable record of a two-option vote tied to a programme: two name-and-picture pairs, a vote
 * type, timing strings, tallies, and a result code with a message. Every field is a plain property
 * whose setter stores its argument as given. No method counts, validates or compares votes, so the
 * tallies stay strings that callers must parse.
 */
package com.zalvetor.model;

import java.io.Serializable;

/**
 * @Title: VoteProgram.java
 */
public class VoteProgram implements Serializable {

	private static final long serialVersionUID = -2107689287065914407L;
	
	/**
	 * Primitive, so an unset id is 0 and toString prints id=0.
	 */
	private int id;
	
	private String tvid;
	
	private String programid;
	
	private String starttime;
	
	/**
	 * playinttime and playouttime are free-form strings; nothing here checks that one comes before
	 * the other.
	 */
	private String playinttime;
	
	private String playouttime;
	
	private String voteonepic;
	
	private String voteonename;
	
	private String votetwopic;
	
	private String votetwoname;
	
	private String votetype;
	
	private String voteprogramid;
	
	/**
	 * The voteprogramid accessors sit above the remaining field declarations; source order does
	 * not affect serialization, which matches fields by name.
	 */
	public String getVoteprogramid() {
		return voteprogramid;
	}
	
	public void setVoteprogramid(String voteprogramid) {
		this.voteprogramid = voteprogramid;
	}
	
	/**
	 * support, count, supportvalue and unsupportvalue are all strings, so any arithmetic on them
	 * needs parsing first, and a null or non-numeric value fails at that step, not here.
	 */
	private String support;
	
	private String count;
	
	private String supportvalue;
	
	private String unsupportvalue;
	
	/**
	 * errorCode and resultMsg are stored like the other fields but left out of toString, so its
	 * output never shows them.
	 */
	private String errorCode;
	
	private String resultMsg;	
	
	
	public int getId() {
		return id;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public String getTvid() {
		return tvid;
	}
	
	public void setTvid(String tvid) {
		this.tvid = tvid;
	}
	
	public String getProgramid() {
		return programid;
	}
	
	public void setProgramid(String programid) {
		this.programid = programid;
	}
	
	public String getStarttime() {
		return starttime;
	}
	
	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}
	
	public String getPlayinttime() {
		return playinttime;
	}
	
	public void setPlayinttime(String playinttime) {
		this.playinttime = playinttime;
	}
	
	public String getPlayouttime() {
		return playouttime;
	}
	
	public void setPlayouttime(String playouttime) {
		this.playouttime = playouttime;
	}
	
	public String getVoteonepic() {
		return voteonepic;
	}
	
	public void setVoteonepic(String voteonepic) {
		this.voteonepic = voteonepic;
	}
	
	public String getVoteonename() {
		return voteonename;
	}
	
	public void setVoteonename(String voteonename) {
		this.voteonename = voteonename;
	}
	
	public String getVotetwopic() {
		return votetwopic;
	}
	
	public void setVotetwopic(String votetwopic) {
		this.votetwopic = votetwopic;
	}
	
	public String getVotetwoname() {
		return votetwoname;
	}
	
	public void setVotetwoname(String votetwoname) {
		this.votetwoname = votetwoname;
	}
	
	public String getVotetype() {
		return votetype;
	}
	
	public void setVotetype(String votetype) {
		this.votetype = votetype;
	}
	
	
	
	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	/**
	 * getResultMsg is declared apart from setResultMsg, which comes after the tally accessors
	 * further down.
	 */
	public String getResultMsg() {
		return resultMsg;
	}
	
	
	
	public String getSupport() {
		return support;
	}

	public void setSupport(String support) {
		this.support = support;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getSupportvalue() {
		return supportvalue;
	}

	public void setSupportvalue(String supportvalue) {
		this.supportvalue = supportvalue;
	}

	public String getUnsupportvalue() {
		return unsupportvalue;
	}

	public void setUnsupportvalue(String unsupportvalue) {
		this.unsupportvalue = unsupportvalue;
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}

	/**
	 * Prints fifteen fields from id to unsupportvalue; voteprogramid, errorCode and resultMsg are
	 * omitted, and a null field shows as the text null.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("id=" + id + ", ");
		sb.append("tvid=" + tvid + ", ");
		sb.append("programid=" + programid + ", ");
		sb.append("starttime=" + starttime + ", ");
		sb.append("playinttime=" + playinttime + ", ");
		sb.append("playouttime=" + playouttime + ", ");
		sb.append("voteonepic=" + voteonepic + ", ");
		sb.append("voteonename=" + voteonename + ", ");
		sb.append("votetwopic=" + votetwopic + ", ");
		sb.append("votetwoname=" + votetwoname + ", ");
		sb.append("votetype=" + votetype + ", ");
		sb.append("support=" + support + ", ");
		sb.append("count=" + count + ", ");
		sb.append("supportvalue=" + supportvalue + ", ");
		sb.append("unsupportvalue=" + unsupportvalue);
		return sb.toString();
	}
	
}
