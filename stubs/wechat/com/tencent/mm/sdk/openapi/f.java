// Stand-in for the WeChat SDK, which is not served here: what handles WeChat's responses.
package com.tencent.mm.sdk.openapi;

public interface f {
	void a(b resp);
}
