/*
 * Supplies prebuilt page views to a ViewPager and fills each page's picture in the background.
 * When a page is instantiated, its tag is read as a MainSplanActivity.HolderClass, and the image
 * url and the numeric kcmid are handed to an IMageRun thread. That thread fetches the file through
 * AsyncImageUtil into Constant.SDCARD_DIR and reports back through handler as message 10 on
 * success or 11 on failure. showImage then finds the page by matching the id in arrayBanId, sets
 * its picture, and adds a click that opens the download screen for that id. setArrayBanId must run
 * before any result arrives, and arrayBanId positions must line up with listViews positions.
 */
package com.valdetor.jianzhu.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.hx.yixue.exam.R;
import com.valdetor.jianzhu.activity.MainSplanActivity;
import com.valdetor.jianzhu.common.Constant;
import com.valdetor.jianzhu.model.ExamClassLesson;
import com.valdetor.jianzhu.model.SectionLesson;
import com.valdetor.jianzhu.model.TeacherInfo;
import com.valdetor.jianzhu.util.AsyncImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainPagerAdapter extends PagerAdapter{

    private List<View> listViews;// content
    private List<ExamClassLesson> courses;
    /**
     * Keyed by class id, this map is read by getHoldeClassMap and getTeacherInfos.
     */
    private Map<String,MainSplanActivity.HolderClass> haMap=null;
    private Context m_nContext;

    private DisplayImageOptions options;
    private ImageLoader mLoader;
    private int[] arrayBanId;
    private ImageView imageView;
    public void setArrayBanId(int[] aarrayBanId) {
        arrayBanId=aarrayBanId;
    }
    public void setOptions(DisplayImageOptions imageOptions,ImageLoader loader) {
        options=imageOptions;
        mLoader=loader;
    }
    public MainPagerAdapter(Context context, List<View> listViews,
                            List<ExamClassLesson> courses,DisplayImageOptions options,ImageLoader mLoader) {
        this.listViews = listViews;
        this.courses=courses;
        this.m_nContext=context;
        this.options=options;
        this.mLoader=mLoader;
        haMap=new HashMap<String, MainSplanActivity.HolderClass>();
    }

    @Override
    public int getCount() {
        // There is one page per prebuilt view.
        return listViews.size();
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(listViews.get(position));
    }

    @Override
    public Object instantiateItem(View container, int position) {
        View childView=listViews.get(position);
        ((ViewPager) container).addView(listViews.get(position));
        // Each page view must carry a HolderClass tag, and its kcmid must parse as an int or
        // parseInt throws here.
        MainSplanActivity.HolderClass holderClass=(MainSplanActivity.HolderClass)childView.getTag();
        String path= holderClass.imagUrl;
        int banId=Integer.parseInt(holderClass.kcmid);
        // A fresh thread starts on each instantiation, so a page that is destroyed and recreated
        // is fetched again.
        new Thread(new IMageRun(path,banId)).start();
        return childView;
    }
    public class IMageRun implements Runnable{
        private String path;
        private int banId;
        public IMageRun(String path,int banId) {
            this.path=path;
            this.banId=banId;
        }
        @Override
        public void run() {
            try {
                //去加载它
                String uri= AsyncImageUtil.getImage(path, Constant.SDCARD_DIR);
                Message message=Message.obtain();
                message.what=10;
                Bundle bundle=new Bundle();
                bundle.putInt("banId", banId);
                bundle.putString("path", path);
                // If getImage returns null, toString throws and the catch below sends message 11
                // instead.
                bundle.putString("uri", uri.toString());
                message.setData(bundle);
                handler.sendMessage(message);
            } catch (Exception e) {
                Bundle bundle=new Bundle();
                Message message=Message.obtain();
                message.what=11;
                bundle.putInt("banId", banId);
                message.setData(bundle);
                handler.sendMessage(message);
            }
        };
    }
    private void showImage(String uri, String path,int banId) {
        // There is no break, so every index whose id equals banId is updated and duplicate ids all
        // get the picture.
        for (int i = 0; i < arrayBanId.length; i++) {
            if (banId==arrayBanId[i]) {
                final String tempString=String.valueOf(banId);
                if (listViews.get(i)==null) {
                    continue;
                }else {
                    ImageView imageView=(ImageView)listViews.get(i).findViewById(R.id.pager_image);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((MainSplanActivity)m_nContext).goToVideoDownLoad(tempString);
                        }
                    });
                    // Message 11 passes empty strings, which fall through to the btn_play image.
                    if (uri!=null&&path!=null&&!uri.equals("")&&!path.equals("")) {
                        //uri拿到图片地址
                        imageView.setImageURI(Uri.parse(uri));
                    }else {
                        //可以给一个默认的背景图片
                        imageView.setImageResource(R.drawable.btn_play);
                    }
                }
            }
        }
    }

    /**
     * This Handler is built without an explicit Looper, so it binds to the thread that constructs
     * the adapter. showImage then runs on that thread, which must be the UI thread because it
     * touches the page views.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10:
                    showImage(msg.getData().getString("uri"),msg.getData().getString("path"),msg.getData().getInt("banId"));
                    break;
                case 11:
                    showImage("","",msg.getData().getInt("banId"));
                    break;
                default:
                    break;
            }
        };
    };
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so an identity comparison is enough.
        return view == object;
    }

    /**
     * This only swaps the reference, so the caller has to call notifyDataSetChanged for the pager
     * to redraw.
     */
    public void setViews(List<View> listViews){

        this.listViews=listViews;
    }


    public List<SectionLesson> getHoldeClassMap(String ClassId){
        // Returns null when the map is empty or has no entry for the id; otherwise it returns that
        // holder's section list.
        return !haMap.isEmpty()?haMap.containsKey(ClassId)?haMap.get(ClassId).sectionLessons:null:null;
    }
    public List<TeacherInfo> getTeacherInfos(String classId){
        return !haMap.isEmpty()?haMap.containsKey(classId)?haMap.get(classId).teacherInfos:null:null;
    }

}
