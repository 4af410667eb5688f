package com.valdetor.jianzhu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.hx.yixue.exam.R;
import com.umeng.fb.fragment.FeedbackFragment;

/**
 * Screen that hosts a single FeedbackFragment for the conversation whose id arrives in the
 * "conversation_id" extra.
 */
public class ConversationDetailActivity extends BasicActivity {

    private FeedbackFragment mFeedbackFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_con_ui);

        // The fragment is only added on a fresh start; after a restore the fragment manager brings
        // back the one already attached, so adding again would stack a second copy in the
        // container, and the field is taken from it instead.
        if (savedInstanceState == null) {
            String conversation_id = getIntent().getStringExtra("conversation_id");
            mFeedbackFragment = FeedbackFragment.newInstance(conversation_id);
            getSupportFragmentManager().beginTransaction().add(R.id.container, mFeedbackFragment).commit();
        } else {
            mFeedbackFragment = (FeedbackFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }
    }

    /**
     * A new intent for this already-running screen reloads the conversation in place rather than
     * building a new fragment.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        mFeedbackFragment.refresh();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        switch (item.getItemId()) {
            // The action bar home button closes this screen and reports the event as handled.
            case android.R.id.home:
                finish();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }
}
