/*
 * Shows the subjects for the kid and tid passed in the launching intent's extras, and stores the
 * one the user taps. onCreate reads both ids and wires the views. It then either runs runnable on
 * the shared thread pool or, when offline, posts HANDER_NET_ERROR straight to m_nHandler. The
 * worker fetches the list with getExamKeMu and posts it back to the handler. The handler either
 * shows the list through MyExamTypeAdapter or swaps it for the repeateLoad image, which starts the
 * same runnable again. A tap saves the subject's kmname and kmid through SharedTool, opens
 * MainSplanActivity and finishes this screen.
 */
package com.valdetor.jianzhu.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hx.yixue.exam.R;
import com.valdetor.jianzhu.common.Constant;
import com.valdetor.jianzhu.common.SharedTool;
import com.valdetor.jianzhu.model.Only_subject;
import com.valdetor.jianzhu.net.HttpBackFServiceData;
import com.valdetor.jianzhu.util.ThreadPoolWrap;
import com.valdetor.jianzhu.util.Utils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class ExamSubjectSelectActivity extends BasicActivity {
    private ImageButton back;
    private ListView examSubjects;
    private TextView topTitle;
    private TextView contentTitle;
    private ImageView repeateLoad;

    /**
     * Backs item clicks; it starts empty in onCreate and is replaced by the fetched list on
     * HANDER_RIGHTDATA.
     */
    private List<Only_subject> listExam_Fens;
    private MyExamTypeAdapter myExamKeMuAdapter;
    /**
     * Ids taken from the launching intent, 0 when an extra is missing, and passed unchanged to
     * getExamKeMu.
     */
    private int kid, tid;

    /**
     * Runs on the main thread and applies the load result: HANDER_RIGHTDATA shows the list,
     * HANDER_RETURN_DATA_ERROR (request returned null) and HANDER_NET_ERROR (no network at
     * start) both swap the list for the retry image.
     */
    private Handler m_nHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case Constant.HANDER_RIGHTDATA:
                    repeateLoad.setEnabled(false);
                    repeateLoad.setVisibility(View.INVISIBLE);
                    examSubjects.setVisibility(View.VISIBLE);
                    // The adapter is set again and handed the new list, which the worker thread
                    // sent in msg.obj instead of filling the list the adapter was built with.
                    listExam_Fens = (List<Only_subject>) msg.obj;
                    examSubjects.setAdapter(myExamKeMuAdapter);
                    myExamKeMuAdapter.setListOnly_subject(listExam_Fens);
                    myExamKeMuAdapter.notifyDataSetChanged();
                    break;
                case Constant.HANDER_RETURN_DATA_ERROR:
                    examSubjects.setVisibility(View.INVISIBLE);
                    repeateLoad.setVisibility(View.VISIBLE);
                    repeateLoad.setEnabled(true);
                    break;
                case Constant.HANDER_NET_ERROR:
                    examSubjects.setVisibility(View.INVISIBLE);
                    repeateLoad.setVisibility(View.VISIBLE);
                    repeateLoad.setEnabled(true);
                    break;
            }
        }
    };
    /**
     * Runs on a pool thread, so it touches no views and only posts a message to m_nHandler. A null
     * list becomes HANDER_RETURN_DATA_ERROR, while an empty list still counts as data and shows an
     * empty list.
     */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            List<Only_subject> list = HttpBackFServiceData.getInstance().getExamKeMu(
                    kid, tid);
            if (list != null) {
                m_nHandler.obtainMessage(Constant.HANDER_RIGHTDATA, list).sendToTarget();
            } else {
                m_nHandler.sendEmptyMessage(Constant.HANDER_RETURN_DATA_ERROR);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launching intent must carry extras, since getExtras() is read directly; each id
        // falls back to 0 when absent.
        kid = getIntent().getExtras().getInt("kid", 0);
        tid = getIntent().getExtras().getInt("tid", 0);
        setContentView(R.layout.activity_exam_subjects_select_ui);
        initView();
        initEvent();
        listExam_Fens = new ArrayList<Only_subject>();
        // Starting the task before initLisview works because the handler's messages are delivered
        // on the main thread only after onCreate returns, by which time myExamKeMuAdapter exists.
        if (Utils.isNetConnected(this))
            ThreadPoolWrap.getThreadPool().executeTask(runnable);
        else
            m_nHandler.sendEmptyMessage(Constant.HANDER_NET_ERROR);
        initLisview();
    }

    private void initView() {
        back = (ImageButton) findViewById(R.id.back);
        topTitle = (TextView) findViewById(R.id.top_title);
        contentTitle = (TextView) findViewById(R.id.selesct_subjects);
        examSubjects = (ListView) findViewById(R.id.keMuListView);
        repeateLoad = (ImageView) findViewById(R.id.repeateLoad);

    }

    private void initEvent() {
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topTitle.setText("选择科目");

        examSubjects.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The position indexes the activity's own list, which matches the adapter after
                // HANDER_RIGHTDATA hands it the same list.
                Only_subject only_subject = listExam_Fens.get(position);
                if (only_subject != null) {
                    Log.e("contentdd", String.valueOf(only_subject.getKmid()));
                    // The subject name and its id, turned into a string, are saved before
                    // MainSplanActivity starts; finish() then takes this screen off the back
                    // stack.
                    SharedTool.getInstance().writeExamSubjects(ExamSubjectSelectActivity.this, only_subject.getKmname(), String.valueOf(only_subject.getKmid()));
                    Intent intent = new Intent();
                    intent.setClass(ExamSubjectSelectActivity.this, MainSplanActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
        repeateLoad.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retry only starts the runnable when a connection is reported; an offline tap
                // does nothing and the retry image stays shown.
                if (Utils.isNetConnected(ExamSubjectSelectActivity.this)) {
                    ThreadPoolWrap.getThreadPool().executeTask(runnable);
                }
            }
        });

    }

    private void initLisview() {
        myExamKeMuAdapter = new MyExamTypeAdapter(this, listExam_Fens);
        examSubjects.setAdapter(myExamKeMuAdapter);
    }

    /**
     * Renders Only_subject rows from the list it holds; that reference can be swapped with
     * setListOnly_subject.
     */
    public class MyExamTypeAdapter extends BaseAdapter {
        private List<Only_subject> exam_Fens;
        private Context context;

        public MyExamTypeAdapter(Context context,
                                 List<Only_subject> exam_LeiBies) {
            this.context = context;
            this.exam_Fens = exam_LeiBies;
        }


        @Override
        public int getCount() {
            return exam_Fens.size();
        }

        @Override
        public Object getItem(int position) {
            return exam_Fens.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Replaces the reference only; the caller must call notifyDataSetChanged afterwards, as
         * the HANDER_RIGHTDATA case does.
         */
        public void setListOnly_subject(List<Only_subject> exam_Fens) {
            this.exam_Fens = exam_Fens;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Views are inflated and cached in a ViewHolder tag only for a new row; a recycled row
            // reuses the tag read just below.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.listview_exam_type_select, null);
                holder = new ViewHolder();
                holder.leiBieTextView = (TextView) convertView
                        .findViewById(R.id.exam_type_textview);
                holder.goCallImageView = (ImageView) convertView
                        .findViewById(R.id.go_coll);
                convertView.setTag(holder);
            }
            holder = (ViewHolder) convertView.getTag();
            // Alternating backgrounds: rows 0 and 2 get white, row 1 gets default_bg_color.
            if (position % 2 == 0) {
                convertView.setBackgroundColor(context.getResources()
                        .getColor(R.color.white));
            } else {
                convertView.setBackgroundColor(context.getResources()
                        .getColor(R.color.default_bg_color));
            }
            // Text is only set when kmname is non-null; otherwise the row keeps whatever text its
            // view already had.
            if (exam_Fens.get(position).getKmname() != null) {
                holder.leiBieTextView.setText(exam_Fens.get(position).getKmname());
            }
            return convertView;
        }

    }

    /**
     * Caches the two row views found in getView, so a recycled row skips findViewById.
     */
    class ViewHolder {
        TextView leiBieTextView;
        ImageView goCallImageView;

    }
}
