// Small replacement for the feedback service's conversation fragment (the service can't be had):
// the messages of a conversation are kept in the app's SharedPreferences "umeng_fb_conversations"
// (key = conversation id, value = JSON array of the texts); the view is built in code.
package com.umeng.fb.fragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

public class FeedbackFragment extends Fragment {
	private static final String PREFS = "umeng_fb_conversations";
	private ArrayList<String> messages = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private EditText input;

	public static FeedbackFragment newInstance(String conversationId) {
		FeedbackFragment fragment = new FeedbackFragment();
		Bundle args = new Bundle();
		args.putString("conversation_id", conversationId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context ctx = getActivity();
		LinearLayout root = new LinearLayout(ctx);
		root.setOrientation(LinearLayout.VERTICAL);
		ListView list = new ListView(ctx);
		adapter = new ArrayAdapter<String>(ctx, android.R.layout.simple_list_item_1, messages);
		list.setAdapter(adapter);
		root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout bar = new LinearLayout(ctx);
		input = new EditText(ctx);
		input.setHint("请输入您的意见");
		bar.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		Button send = new Button(ctx);
		send.setText("发送");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = input.getText().toString().trim();
				if (text.length() == 0) {
					return;
				}
				messages.add(text);
				// A sent message is only added to this list and saved on the device, and is never
				// sent over the network. This differs from the library's fragment, which sends
				// feedback to its online feedback service.
				save();
				input.setText("");
				adapter.notifyDataSetChanged();
			}
		});
		bar.addView(send);
		root.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		refresh();
		return root;
	}

	// 重新读取该会话的消息
	public void refresh() {
		if (getActivity() == null) {
			return;
		}
		messages.clear();
		String saved = getActivity().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key(), "[]");
		try {
			JSONArray array = new JSONArray(saved);
			for (int i = 0; i < array.length(); i++) {
				messages.add(array.getString(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private void save() {
		getActivity().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putString(key(), new JSONArray(messages).toString()).commit();
	}

	private String key() {
		return String.valueOf(getArguments().getString("conversation_id"));
	}
}
