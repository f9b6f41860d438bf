/*
 * Plain holder pairing a file path with a display name.
 */
package com.zalvetor.newview.video;

public class MovieInfo {
	String path;
	String displayName;
}
