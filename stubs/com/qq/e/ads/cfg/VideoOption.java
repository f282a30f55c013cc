/* Stand-in for the ad service's SDK: how video ads play; the placeholder ad has no video. */
package com.qq.e.ads.cfg;

public class VideoOption {

	public static final class AutoPlayPolicy {
		public static final int WIFI = 0;

		private AutoPlayPolicy() {
		}
	}

	public static class Builder {

		public Builder setAutoPlayPolicy(int policy) {
			return this;
		}

		public Builder setAutoPlayMuted(boolean muted) {
			return this;
		}

		public VideoOption build() {
			return new VideoOption();
		}
	}
}
