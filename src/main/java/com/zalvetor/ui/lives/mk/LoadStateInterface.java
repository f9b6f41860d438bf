/*
 * Callback through which a finished page of Data items is handed back.
 */
package com.zalvetor.ui.lives.mk;

import java.util.List;

/**
 * 回调接口
 *
 */
public interface LoadStateInterface {

	 void onLoadComplete(List<Data> list);
	 
}
