/* Stand-in for the ad service's SDK: a native ad's size; FULL_WIDTH and AUTO_HEIGHT fit it. */
package com.qq.e.ads.nativ;

public class ADSize {
	public static final int FULL_WIDTH = -1;
	public static final int AUTO_HEIGHT = -2;

	public final int width;
	public final int height;

	public ADSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
