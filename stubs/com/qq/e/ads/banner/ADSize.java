/* Stand-in for the ad service's SDK: the banner's size. */
package com.qq.e.ads.banner;

public enum ADSize {
	BANNER
}
