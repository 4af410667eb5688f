/*
 * Groups the widgets that a VideoDownloadTask refers to through setHolder: a MyProgressBar, begin,
 * pause, delete and play buttons, and a text view, each behind a getter and setter. It creates no
 * views itself, so all six fields are null until set.
 */
package com.valdetor.jianzhu.model;

import android.widget.Button;
import android.widget.TextView;

import com.valdetor.jianzhu.widget.MyProgressBar;

public class ViewHolder {

	private MyProgressBar myProgressBar;
	private Button begin;
	private Button pause;
	private Button delete;
	private Button play;
    private TextView textView;

    public TextView getTextView() {
        return textView;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public Button getBegin() {
		return begin;
	}

	public void setBegin(Button begin) {
		this.begin = begin;
	}

	public Button getPause() {
		return pause;
	}

	public void setPause(Button pause) {
		this.pause = pause;
	}

	public Button getDelete() {
		return delete;
	}

	public void setDelete(Button delete) {
		this.delete = delete;
	}

	public Button getPlay() {
		return play;
	}

	public void setPlay(Button play) {
		this.play = play;
	}

	public MyProgressBar getMyProgressBar() {
		return myProgressBar;
	}

	public void setMyProgressBar(MyProgressBar myProgressBar) {
		this.myProgressBar = myProgressBar;
	}
}
