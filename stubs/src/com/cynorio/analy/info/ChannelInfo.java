// Stand-in for the com.cynorio analytics library's ChannelInfo: the channel id (unset unless assigned).
package com.cynorio.analy.info;

public final class ChannelInfo {
	public static String channel;

	private ChannelInfo() {
	}
}
