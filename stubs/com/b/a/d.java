// Stand-in for the analytics SDK's configuration (obfuscated names kept; no registry serves it).
package com.b.a;

import android.content.Context;

public class d {
	final String appKey;
	final String channel;

	public d(Context context, String appKey, String channel) {
		this.appKey = appKey;
		this.channel = channel;
	}
}
