// Stand-in for the WeChat SDK's WXMediaMessage.
package com.tencent.mm.sdk.modelmsg;

import java.io.Serializable;

/**
 * Unlike the WeChat SDK's class, this stub has no setThumbImage; thumbData is set directly.
 */
public class WXMediaMessage implements Serializable {
	public interface IMediaObject extends Serializable {
	}

	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
