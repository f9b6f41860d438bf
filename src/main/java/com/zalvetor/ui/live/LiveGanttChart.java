package com.zalvetor.ui.live;

public class LiveGanttChart {
	public static float density = 1;
}
