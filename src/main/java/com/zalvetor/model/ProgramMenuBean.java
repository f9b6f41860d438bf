/*
 * Adds two boolean flags to Room, both false until set; they change nothing in the inherited
 * fields and are not checked against each other.
 */
package com.zalvetor.model;

import com.zalvetor.bean.Room;

/**
 * 房间列表中的一项：房间加上列表的选中、删除状态
 */
public class ProgramMenuBean extends Room {

	private static final long serialVersionUID = -2645986889381514448L;

	private boolean check;
	private boolean delete;

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public boolean isDelete() {
		return delete;
	}

	public void setDelete(boolean delete) {
		this.delete = delete;
	}
}
