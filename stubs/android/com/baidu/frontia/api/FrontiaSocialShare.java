// Stand-in for Frontia's social share.
package com.baidu.frontia.api;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Frontia's social share. The media's servers can't be reached here, so a share goes
 * to Android's own share sheet as text (title, content, link), and the listener hears success once
 * the sheet is open.
 */
public class FrontiaSocialShare {
	private Context context;

	public void setContext(Context context) {
		this.context = context;
	}

	public void setClientId(String mediaType, String appId) {
	}

	public void setClientName(String mediaType, String name) {
	}

	public void share(FrontiaSocialShareContent content, String mediaType, FrontiaSocialShareListener listener,
			boolean isShowProgress) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, content.title);
		send.putExtra(Intent.EXTRA_TEXT, content.content + " " + content.linkUrl);
		context.startActivity(Intent.createChooser(send, content.title));
		listener.onSuccess();
	}
}
