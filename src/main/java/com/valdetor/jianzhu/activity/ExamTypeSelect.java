/*
 * Lists exam categories and, when one is tapped, stores it together with its first year course and
 * moves to MainTabActivity. Each onResume shows the progress dialog. It then either starts
 * runnable, which fetches categories for the fixed id "37" and posts them to m_nHandler, or, when
 * offline, posts HANDER_NET_ERROR after 100 ms. A tap runs ExamCategoryYearInfo on the thread
 * pool. For a logged-in user it first adds the category with getAddsubjectUrl and checks the
 * echoed user id, then loads the year courses and writes the category and first year through
 * SharedTool. Each result reaches m_nHandler, which closes the dialog and then shows the retry
 * image or a toast, or navigates.
 */
package com.valdetor.jianzhu.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVAnalytics;
import com.hx.yixue.exam.R;
import com.valdetor.jianzhu.basic.ArchitectureApplication;
import com.valdetor.jianzhu.basic.Manager;
import com.valdetor.jianzhu.common.Constant;
import com.valdetor.jianzhu.common.SharedTool;
import com.valdetor.jianzhu.model.ExamCategory;
import com.valdetor.jianzhu.model.ExamYearCategory;
import com.valdetor.jianzhu.net.HttpBackFServiceData;
import com.valdetor.jianzhu.util.ThreadPoolWrap;
import com.valdetor.jianzhu.util.Utility;
import com.valdetor.jianzhu.util.Utils;
import com.valdetor.widget.util.LoginProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExamTypeSelect extends BasicActivity {
    private ImageButton back;
    private TextView topTitle;
    private ListView examType;
    private ImageView repeatLoad;


    private MyExamTypeAdapter myExamTypeAdapter;
    /**
     * Holds the categories on screen; it is empty from onCreate until HANDER_RIGHTDATA replaces
     * it, and it is read by item clicks and by the adapter's getCount.
     */
    private List<ExamCategory> listExaBies;
    /**
     * Created lazily by startProgressDialog and set back to null by stopProgressDialog, so each
     * load after a dismissal builds a fresh dialog.
     */
    private LoginProgressDialog progressDialog;


    /**
     * Fetches the category list off the main thread; a null return from getExamCategory means the
     * request failed.
     */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            List<ExamCategory> list = HttpBackFServiceData.getInstance().getExamCategory(
                    "37");
            if (list == null) {
                m_nHandler.sendEmptyMessage(Constant.HANDER_RETURN_DATA_ERROR);
            } else {

                // The list travels in msg.obj; case HANDER_RIGHTDATA puts it in listExaBies on
                // the UI thread, so the adapter in use never sees the field change under it.
                Message msg = new Message();
                msg.obj = list;
                msg.what = Constant.HANDER_RIGHTDATA;
                m_nHandler.sendMessage(msg);
            }

        }
    };
    @SuppressLint("HandlerLeak")
    private Handler m_nHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case Constant.HANDER_RIGHTDATA:
                    // A new adapter is built around each fetched list rather than updating the old
                    // one, so every reload replaces the list view's contents.
                    stopProgressDialog();
                    repeatLoad.setVisibility(View.INVISIBLE);
                    examType.setVisibility(View.VISIBLE);
                    listExaBies = (List<ExamCategory>) msg.obj;
                    myExamTypeAdapter = new MyExamTypeAdapter(
                            ExamTypeSelect.this, listExaBies);
                    examType.setAdapter(myExamTypeAdapter);
                    myExamTypeAdapter.notifyDataSetChanged();

                    break;
                case Constant.HANDER_RETURN_DATA_ERROR:
                    stopProgressDialog();
                    examType.setVisibility(View.INVISIBLE);
                    repeatLoad.setVisibility(View.VISIBLE);
                    repeatLoad.setEnabled(true);
                    break;
                case Constant.HANDER_NET_ERROR:
                    stopProgressDialog();
                    examType.setVisibility(View.INVISIBLE);
                    repeatLoad.setVisibility(View.VISIBLE);
                    repeatLoad.setEnabled(true);
                    break;
                case Constant.EXAMTYPE_ADD_SUBJECT_ERROR:
                    stopProgressDialog();
                    Toast.makeText(ExamTypeSelect.this, "登录初始化失败!! 请重试", Toast.LENGTH_SHORT).show();
                    break;
                case Constant.HANDER_RETURN_CATEGORY_YEAR_ERROR:
                    stopProgressDialog();
                    Toast.makeText(ExamTypeSelect.this, "网络有点忙请重试!!!", Toast.LENGTH_SHORT).show();
                    break;
                // Picks where to go after the category is saved. Logged in with the first-login
                // flag unset: set the flag, reset loginState and open MainTabActivity, leaving
                // this screen on the stack. Not logged in: the same, but this screen finishes.
                // Logged in with the flag already set: return INTENT_TO_SELECTTYPE_BACK and
                // finish.
                case Constant.HANDER_RETURN_CATEGORY_YEAR:
                    stopProgressDialog();
                    if (!SharedTool.getInstance().readFirstLogin(ExamTypeSelect.this) && Utils.isLogin(ExamTypeSelect.this)) {
                        Log.e("diyici", "1");
                        Intent intent = new Intent();
                        Manager.loginState = 0;
                        SharedTool.getInstance().writeFirstLogin(ExamTypeSelect.this, true);
                        intent.setClass(ExamTypeSelect.this, MainTabActivity.class);
                        startActivity(intent);
                    } else if (!Utils.isLogin(ExamTypeSelect.this)) {
                        Log.e("diyici", "2");
                        Intent intent = new Intent();
                        Manager.loginState = 0;
                        SharedTool.getInstance().writeFirstLogin(ExamTypeSelect.this, true);
                        intent.setClass(ExamTypeSelect.this, MainTabActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Log.e("diyici", "3");
                        Intent intent = new Intent();
                        intent.setClass(ExamTypeSelect.this, MainTabActivity.class);
                        // 不是为结果打开的（如登录后）：进入主页面
                        if (getCallingActivity() == null) {
                            Manager.loginState = 0;
                            startActivity(intent);
                        }
                        // The same intent serves as result data; setResult runs in both cases,
                        // even after startActivity has already opened MainTabActivity.
                        setResult(Constant.INTENT_TO_SELECTTYPE_BACK, intent);
                        finish();
                    }
                    break;
            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examtypeselect_ui);
        initView();
        initEvent();
        listExaBies = new ArrayList<ExamCategory>();
        ArchitectureApplication.getInstance().addActivity(this);
    }

    /**
     * The categories are fetched on every resume, not only on create, so coming back to this
     * screen loads the list again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the AVAnalytics.onPause call in onPause.
        AVAnalytics.onResume(this);
        if (Utils.isNetConnected(this)) {
            startProgressDialog();
            ThreadPoolWrap.getThreadPool().executeTask(runnable);
        } else {
            // The dialog is shown even offline; the short delay posts HANDER_NET_ERROR after
            // resume ends, and that message hides it again.
            startProgressDialog();
            Message message = new Message();
            message.what = Constant.HANDER_NET_ERROR;
            m_nHandler.sendMessageDelayed(message, 100);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AVAnalytics.onPause(this);
    }

    /**
     * Reuses the current dialog when one exists, otherwise creates a cancelable one with the
     * "loading" message, then shows it.
     */
    private void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog = LoginProgressDialog.createDialog(this);
            progressDialog.setCancelable(true);
            progressDialog.setMessage("loading");
        }
        progressDialog.show();
    }

    /**
     * Does nothing when no dialog exists, so every handler case can call it whether or not a load
     * showed one.
     */
    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.setCancelable(true);
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void initView() {
        back = (ImageButton) findViewById(R.id.back);
        topTitle = (TextView) findViewById(R.id.top_title);
        examType = (ListView) findViewById(R.id.examType);
        repeatLoad = (ImageView) findViewById(R.id.repeateLoadData);

    }

    private void initEvent() {
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topTitle.setText("欢迎使用示例网校");
        // A retry starts the fetch without the connectivity check that onResume makes.
        repeatLoad.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startProgressDialog();
                ThreadPoolWrap.getThreadPool().executeTask(runnable);

            }
        });

        examType.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // A tap that Utility.isFastDoubleClick reports as too soon after the last one is
                // ignored, so one double tap does not start two year lookups.
                if (Utility.isFastDoubleClick()) {
                    return;
                }
                if (position >= 0 && position <= listExaBies.size()) {
                    ExamCategory category = listExaBies.get(position);
                    startProgressDialog();
                    // Id and name are copied into the task, so the pool thread never reads
                    // listExaBies.
                    ThreadPoolWrap.getThreadPool().executeTask(new ExamCategoryYearInfo(category.getId(), category.getName()));
                }
            }
        });

    }

    /**
     * Back finishes the screen; false is returned for every key and super.onKeyDown is not called.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }

        return false;
    }

    /**
     * Runs on the thread pool after a tap; each branch ends by posting one message to m_nHandler.
     */
    private class ExamCategoryYearInfo implements Runnable {
        private String category_id;
        private String category_name;

        public ExamCategoryYearInfo(String id, String name) {
            this.category_id = id;
            this.category_name = name;
        }

        @Override
        public void run() {
            if (Utils.isLogin(ExamTypeSelect.this)) {
                // The first element of the stored login state is used as the user id for both the
                // request and the echo check.
                String now_user_id = SharedTool.getInstance().readLoginState(ExamTypeSelect.this)[0];
                String temp = HttpBackFServiceData.getInstance().getAddsubjectUrl(now_user_id, category_id, category_name);
                Log.e("temp1111", "11" + temp);
                if (temp != null) {
                    JSONArray jsonArray;
                    try {
                        // A parse failure or any other exception in this block is reported as
                        // EXAMTYPE_ADD_SUBJECT_ERROR, the same as an empty array or a mismatched
                        // user id.
                        jsonArray = new JSONArray(temp);
                        if (jsonArray.length() > 0) {
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            // The year courses are only loaded if the server echoes back the same
                            // user id; any other reply is an error.
                            if (jsonObject.has("userid") && now_user_id.equals(jsonObject.getString("userid"))) {
                                List<ExamYearCategory> categoryList = HttpBackFServiceData.getInstance().getYearCourse(category_id);
                                if (categoryList == null) {
                                    m_nHandler.sendEmptyMessage(Constant.HANDER_RETURN_CATEGORY_YEAR_ERROR);
                                } else {
                                    // Only the first year course is stored with the category; for
                                    // a reply listing two years, the first one's id and name are
                                    // saved.
                                    SharedTool.getInstance().writeExamtypeInfo(ExamTypeSelect.this, category_id, categoryList.get(0).getId(), category_name, categoryList.get(0).getName());
                                    m_nHandler.sendEmptyMessage(Constant.HANDER_RETURN_CATEGORY_YEAR);
                                }
                            } else {
                                m_nHandler.sendEmptyMessage(Constant.EXAMTYPE_ADD_SUBJECT_ERROR);
                            }
                        } else {
                            m_nHandler.sendEmptyMessage(Constant.EXAMTYPE_ADD_SUBJECT_ERROR);
                        }
                    } catch (Exception e) {
                        m_nHandler.sendEmptyMessage(Constant.EXAMTYPE_ADD_SUBJECT_ERROR);
                    }

                } else {
                    // A null reply from getAddsubjectUrl is treated like a failed year lookup
                    // rather than an add-subject error, so it shows the busy-network toast.
                    m_nHandler.sendEmptyMessage(Constant.HANDER_RETURN_CATEGORY_YEAR_ERROR);
                }
            } else {
                // A user who is not logged in skips the add-subject call and loads the year
                // courses directly; here an empty list also counts as an error.
                List<ExamYearCategory> categoryList = HttpBackFServiceData.getInstance().getYearCourse(category_id);
                if (categoryList == null || categoryList.isEmpty()) {
                    m_nHandler.sendEmptyMessage(Constant.HANDER_RETURN_CATEGORY_YEAR_ERROR);
                } else {
                    SharedTool.getInstance().writeExamtypeInfo(ExamTypeSelect.this, category_id, categoryList.get(0).getId(), category_name, categoryList.get(0).getName());
                    m_nHandler.sendEmptyMessage(Constant.HANDER_RETURN_CATEGORY_YEAR);
                }
            }
        }
    }

    /**
     * Builds rows from the list passed in; getCount reads the activity's listExaBies instead,
     * which is the same list because HANDER_RIGHTDATA constructs the adapter from it.
     */
    public class MyExamTypeAdapter extends BaseAdapter {
        private List<ExamCategory> listExam_LeiBies;
        private Context context;

        public MyExamTypeAdapter(Context context,
                                 List<ExamCategory> exam_LeiBies) {
            this.context = context;
            this.listExam_LeiBies = exam_LeiBies;
        }

        @Override
        public int getCount() {
            return listExaBies.size();
        }

        @Override
        public Object getItem(int position) {
            return listExam_LeiBies.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Views are inflated and tagged only for a new row; a recycled row reuses its
            // ViewHolder tag.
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
            // Even rows are white and odd rows use default_bg_color, e.g. row 3 gets
            // default_bg_color.
            if (position % 2 == 0) {
                convertView.setBackgroundColor(context.getResources()
                        .getColor(R.color.white));
            } else {
                convertView.setBackgroundColor(context.getResources()
                        .getColor(R.color.default_bg_color));
            }
            // The name is only set when non-null; otherwise the row keeps its previous text.
            if (listExam_LeiBies.get(position).getName() != null) {
                holder.leiBieTextView.setText(listExam_LeiBies.get(position).getName());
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
