/*
 * Lists the offline videos stored for the logged-in user and plays the one tapped. onCreate finds
 * the views and creates localHandler, then starts the getVideoOffLineDetailData runnable on the
 * thread pool. The runnable reads the user id, queries VideoDBService, replaces
 * listVideoOffLineDetails and posts LOCAL_VIDEO_RETURNDATA. The handler then builds the adapter. A
 * tap first checks that the video file exists on the SD card, then passes the record to
 * OfflinePlayCheck. The two header images close the screen.
 */
package com.valdetor.jianzhu.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVAnalytics;
import com.hx.yixue.exam.R;
import com.valdetor.jianzhu.adapter.LocalVideoAdapter;
import com.valdetor.jianzhu.basic.ArchitectureApplication;
import com.valdetor.jianzhu.common.Constant;
import com.valdetor.jianzhu.common.SharedTool;
import com.valdetor.jianzhu.db.VideoDBService;
import com.valdetor.jianzhu.model.VideoOffLineDetail;
import com.valdetor.jianzhu.service.SdCard;
import com.valdetor.jianzhu.util.ThreadPoolWrap;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地视频界面
 */
public class LocalVideosActivity extends BasicActivity {

    private Context mContext;
    private TextView local_title_name;

    private ImageView local_category_btn;
    private ImageView local_smail_logo_img;
    private Button back_button;
    private ListView local_videos;

    /** 视频数据库 */
    private VideoDBService helper;

    /**
     * Replaced wholesale by the background query, not filled in place; the adapter is only built
     * after that, on message LOCAL_VIDEO_RETURNDATA.
     */
    private List<VideoOffLineDetail> listVideoOffLineDetails;

    /**
     * Stays null until the handler receives LOCAL_VIDEO_RETURNDATA, so no rows show before the
     * query returns.
     */
    private LocalVideoAdapter banCiAdapter;
    private SharedTool sharedTool;

    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_localvideo_ui);
        // An empty starting list, replaced by the query result.
        listVideoOffLineDetails = new ArrayList<VideoOffLineDetail>();
        sharedTool = SharedTool.getInstance();
        helper = VideoDBService.getInstance(this);
        mContext = this;
        // Must run before initOnClickListener, which attaches listeners to the views found here.
        initFindAllViews();

        // Created before the runnable is started, because the runnable posts to localHandler and
        // would hit a null field if the handler were assigned later.
        localHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case Constant.LOCAL_VIDEO_RETURNDATA:
                        // The adapter is built over the list object the runnable just assigned,
                        // and the item click listener reads the same field.
                        banCiAdapter = new LocalVideoAdapter(LocalVideosActivity.this, listVideoOffLineDetails);
                        local_videos.setAdapter(banCiAdapter);
                        break;

                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };

        initOnClickListener();
        // The DB query runs off the UI thread; the handler only reacts to LOCAL_VIDEO_RETURNDATA,
        // so a null result (LOCAL_VIDEO_RETURNDATA_ERROR) leaves the list empty with no notice.
        ThreadPoolWrap.getThreadPool().executeTask(getVideoOffLineDetailData);// 获取本地视频数据
        ArchitectureApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AVAnalytics.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AVAnalytics.onPause(this);
    }

    private void initFindAllViews() {
        local_category_btn = (ImageView) findViewById(R.id.local_category_btn);
        local_smail_logo_img = (ImageView) findViewById(R.id.local_smail_logo_img);

        local_title_name = (TextView) findViewById(R.id.local_title_name);
        local_videos = (ListView) findViewById(R.id.local_videos_listview);
        local_title_name.setText("本地视频");
    }

    private Runnable getVideoOffLineDetailData = new Runnable() {

        @Override
        public void run() {
            // When no user is logged in, no message is sent, no adapter is set and the list stays
            // blank.
            if (ArchitectureApplication.getInstance().isLoginSuccess(LocalVideosActivity.this)) {
                // Element 0 of the stored login state is the key for the per-user query.
                String userId = sharedTool.readLoginState(LocalVideosActivity.this)[0];
                listVideoOffLineDetails = helper.getVideoOffLineWanChengList(userId);
                if (listVideoOffLineDetails == null) {
                    Message message2 = Message.obtain();
                    message2.what = Constant.LOCAL_VIDEO_RETURNDATA_ERROR;
                    localHandler.sendMessage(message2);
                } else {
                    Message message1 = Message.obtain();
                    message1.what = Constant.LOCAL_VIDEO_RETURNDATA;
                    localHandler.sendMessage(message1);
                }
            }
        }
    };
    /**
     * Declared after the runnable that uses it, but assigned in onCreate before that runnable is
     * started.
     */
    private Handler localHandler;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and returns false without calling super, while every other
        // key is handled by super.
        boolean isOnKeyDown;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                isOnKeyDown = false;
                break;
            default:
                isOnKeyDown = super.onKeyDown(keyCode, event);
                break;
        }
        return isOnKeyDown;
    }

    private void initOnClickListener() {
        local_category_btn.setOnClickListener(onClickListener);
        local_smail_logo_img.setOnClickListener(onClickListener);
        local_videos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 本地播放之前，最后检查文件夹内是否有视频文件
                String filepath = getLocalUrl(listVideoOffLineDetails.get(position).getVid());
                File file = new File(filepath);
                // A record can still be in the database after its file is gone, so this check runs
                // first and shows a toast instead of playing.
                if (!file.exists()) {
                    Toast.makeText(LocalVideosActivity.this, "没有播放成功", Toast.LENGTH_SHORT).show();
                } else {
                    // 与下载管理相同的播放验证
                    new OfflinePlayCheck(LocalVideosActivity.this).play(listVideoOffLineDetails.get(position));
                }
            }
        });
    }

    // 以下是点击事件
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Both header images simply close the screen, and any other view id is ignored.
            switch (v.getId()) {
                case R.id.local_category_btn:
                    finish();
                    break;
                case R.id.local_smail_logo_img:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    private String getLocalUrl(String vid) {
        StringBuilder stringBuilder = new StringBuilder();
        // The path is the SD card test video directory, a slash and the vid, so vid "v1" gives the
        // test video path followed by "/v1".
        stringBuilder.append(SdCard.getTestVideoPath()).append("/").append(vid);
        return stringBuilder.toString();
    }

}
