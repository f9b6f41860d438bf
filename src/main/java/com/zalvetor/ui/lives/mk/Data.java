/*
 * A plain holder of eight strings, str1 to str8, each filled through its own setter; the class has
 * no getters, so the values are only ever written here.
 */
package com.zalvetor.ui.lives.mk;

/**
 * 列表演示数据（RemoteDataUtil）
 */
public class Data {
	private String str1, str2, str3, str4, str5, str6, str7, str8;

	public void setStr1(String str1) {
		this.str1 = str1;
	}

	public void setStr2(String str2) {
		this.str2 = str2;
	}

	public void setStr3(String str3) {
		this.str3 = str3;
	}

	public void setStr4(String str4) {
		this.str4 = str4;
	}

	public void setStr5(String str5) {
		this.str5 = str5;
	}

	public void setStr6(String str6) {
		this.str6 = str6;
	}

	public void setStr7(String str7) {
		this.str7 = str7;
	}

	public void setStr8(String str8) {
		this.str8 = str8;
	}
}
