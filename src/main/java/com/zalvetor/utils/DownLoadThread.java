/*
 * Declares an empty public class with no fields or methods.
 */
package com.zalvetor.utils;

public class DownLoadThread{
	
}
