// Small replacement for the feedback service's agent (the service can't be had): there is no
// server to sync with or push from; startFeedbackActivity opens the app's conversation screen
// through the implicit action below, for the one local conversation.
package com.umeng.fb;

import android.content.Context;
import android.content.Intent;

public class FeedbackAgent {
	public static final String DEFAULT_CONVERSATION_ID = "default";
	private Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	// 没有服务器，无需同步
	public void sync() {
	}

	/**
	 * Empty here, unlike the Umeng agent, which turns on audio feedback.
	 */
	public void openAudioFeedback() {
	}

	public void openFeedbackPush() {
	}

	public void startFeedbackActivity() {
		Intent intent = new Intent("com.umeng.fb.action.CONVERSATION");
		intent.putExtra("conversation_id", DEFAULT_CONVERSATION_ID);
		context.startActivity(intent);
	}
}
