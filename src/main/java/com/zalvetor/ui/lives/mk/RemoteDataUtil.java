/*
 * Produces fake paged Data items after a one-second delay on a background thread and hands them to
 * a LoadStateInterface callback.
 */
package com.zalvetor.ui.lives.mk;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>模拟远程数据</p>
 *
 */
public class RemoteDataUtil {

	/**
	 * Returns pageSize items indexed from (currentPage-1)*pageSize, so page 2 of size 10 gives
	 * indices 10 to 19. Fields str2 to str8 hold the index as decimal text.
	 */
	public static List<Data> createUpdateData(int currentPage,int pageSize) {
		List<Data> dataList = new ArrayList<Data>();
		for (int i = (currentPage - 1) * pageSize; i < currentPage * pageSize; i++) {
			Data data = new Data();
			data.setStr1(i + "\ufffd\ufffd");
			data.setStr2(i + "");
			data.setStr3(i + "");
			data.setStr4(i + "");
			data.setStr5(i + "");
			data.setStr6(i + "");
			data.setStr7(i + "");
			data.setStr8(i + "");
			dataList.add(data);
		}
		return dataList;
	}

	public static void setRemoteDataByPage(final int currentPage,final int pageSize,
			final LoadStateInterface onLoadComplete) {
		// 模拟请求网络耗时
		new Thread() {
			// The callback runs on this new thread, not the UI thread, so it must post any view
			// changes itself. An interrupted sleep prints its stack trace, and the data is still
			// delivered.
			public void run() {
				super.run();
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				List<Data> dataList = createUpdateData(currentPage,pageSize);
				onLoadComplete.onLoadComplete(dataList);
			};
		}.start();

	}
}
