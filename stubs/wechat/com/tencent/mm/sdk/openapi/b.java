// Stand-in for the WeChat SDK, which is not served here: a response from WeChat.
package com.tencent.mm.sdk.openapi;

public class b {
	/** The result code. */
	public int a;
	/** The transaction that the response answers. */
	public String c;
}
