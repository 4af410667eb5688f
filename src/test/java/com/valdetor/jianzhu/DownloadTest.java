/*
 * Drives lesson downloads end to end under Robolectric. A test picks lessons in the download popup
 * of DownLoadVideoActivity, and the app asks to start the download service. serve() hands each
 * recorded start intent to one shared VideoDownLoadService instance, so queued downloads and pause
 * state carry across calls. Robolectric only records service starts and never runs them by itself,
 * so a test must call serve() once per request the app made, in order. Results are read back
 * through the manager list rows, the files on the test SD card path and the offline database.
 */
package com.valdetor.jianzhu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bokecc.sdk.mobile.play.DWMediaPlayer;
import com.hx.yixue.exam.R;
import com.valdetor.jianzhu.activity.DownLoadMangerActivity;
import com.valdetor.jianzhu.activity.DownLoadVideoActivity;
import com.valdetor.jianzhu.activity.LocalVideosActivity;
import com.valdetor.jianzhu.activity.PlayActivity;
import com.valdetor.jianzhu.common.SharedTool;
import com.valdetor.jianzhu.db.VideoDBService;
import com.valdetor.jianzhu.json.OfflineVideoValidateParser;
import com.valdetor.jianzhu.net.HttpDownload;
import com.valdetor.jianzhu.service.SdCard;
import com.valdetor.jianzhu.service.VideoDownLoadService;
import com.valdetor.jianzhu.util.TripleDES;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import server.StubServer;

/** 下载课节、下载管理与离线播放验证、本地视频。 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	/**
	 * Application under test, fetched again before every test.
	 */
	private Application app;
	/**
	 * Created by the first serve() and reused after that, so the service keeps its queue between
	 * start requests. JUnit makes a new test instance per test, so this starts as null in each
	 * test.
	 */
	private VideoDownLoadService service;
	/**
	 * Gives each onStart call a distinct, increasing start id, beginning at 1.
	 */
	private int startId;

	/**
	 * Puts the stub server back to full-speed file delivery after each test. The setting is
	 * static, so it would otherwise slow the tests that follow.
	 */
	@After
	public void release() {
		StubServer.slowFiles(false);
	}

	/**
	 * Reports external storage as mounted before each test, since the download flow writes to the
	 * SD card path.
	 */
	@Before
	public void mounted() {
		app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** 宿主的一份工作：把应用 startService 的意图交给（同一个）下载服务。 */
	private Intent serve() {
		// Takes the oldest start request not yet consumed, so each call handles exactly one
		// request in the order the app made them.
		Intent intent = shadowOf(app).getNextStartedService();
		if (service == null)
			service = Robolectric.buildService(VideoDownLoadService.class, intent).create().get();
		// Delivers the intent to the existing instance with the next start id, instead of building
		// a new service.
		service.onStart(intent, ++startId);
		return intent;
	}

	/** 在下载窗里选中几讲，点“下载”。 */
	private GridView download(DownLoadVideoActivity video, int... positions) {
		AppTestSupport.click(video.findViewById(R.id.download));
		View pop = shadowOf(app).getLatestPopupWindow().getContentView();
		GridView grid = (GridView) pop.findViewById(R.id.content_down);
		// Clicks each given position once; position 0 is the first lesson.
		for (int p : positions)
			grid.performItemClick(null, p, p);
		AppTestSupport.click(pop.findViewById(R.id.downRelativeLayout));
		// Advances the main looper by 200 ms so delayed work from the download click runs before
		// the caller reads any state.
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		return grid;
	}

	/**
	 * Waits until the finished-download list for the logged-in user exists and holds exactly n
	 * entries. The null check keeps it waiting while no record has been written yet.
	 */
	private void finished(int n) {
		String userid = SharedTool.getInstance().readLoginState(app)[0];
		AppTestSupport.waitFor(() -> VideoDBService.getInstance(app).getVideoOffLineWanChengList(userid) != null
				&& VideoDBService.getInstance(app).getVideoOffLineWanChengList(userid).size() == n);
	}

	private DownLoadMangerActivity manager(DownLoadVideoActivity video) {
		AppTestSupport.click(video.findViewById(R.id.download_manger));
		return MyClassTest.next(video, DownLoadMangerActivity.class);
	}

	private static String text(ListView list, int row, int id) {
		// Builds a fresh row view from the adapter instead of reading an on-screen child, so the
		// text reflects current data even if the list has not been laid out.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	/** 文件完整，内容与视频云的占位字节一致（从 from 起比较）。 */
	private static File complete(String vid, int size, int from) throws Exception {
		File file = new File(SdCard.getTestVideoPath(), vid);
		byte[] b = Files.readAllBytes(file.toPath());
		// The length must match the full size exactly, for example 307200 bytes for the 300 KB
		// first lesson.
		assertEquals(size, b.length);
		// The expected byte at offset i is i % 251 cast to a byte, so i = 300 expects 49. Starting
		// at from lets the caller skip bytes it changed itself.
		for (int i = from; i < size; i++)
			assertEquals(vid + "@" + i, (byte) (i % 251), b[i]);
		return file;
	}

	@Test
	public void twoLessonsDownloadAThirdWaitsPauseResumesFromOffset() throws Exception {
		DownLoadVideoActivity video = MyClassTest.lessonsOf("13900000181", "511194");
		download(video, 0, 1, 2);
		DownLoadMangerActivity manager = manager(video);
		ListView rows = (ListView) manager.findViewById(R.id.dengdai_zanting_list);
		// Slow delivery keeps the transfers running long enough to see the in-progress states and
		// to pause in the middle of a file.
		StubServer.slowFiles(true);
		// Hands the three start requests to the service; afterwards two rows show downloading and
		// the third shows waiting.
		serve();
		serve();
		serve();
		// Waits until row 0 shows any progress text, meaning bytes have arrived.
		AppTestSupport.waitFor(() -> !text(rows, 0, R.id.size_progress).equals(""));
		assertEquals("下载中", text(rows, 0, R.id.video_state));
		assertEquals("下载中", text(rows, 1, R.id.video_state));
		assertEquals("等待中", text(rows, 2, R.id.video_state));
		// The text is downloaded KB over total KB plus a percentage, for example 12.50KB/300.00KB
		// (4%).
		assertTrue(text(rows, 0, R.id.size_progress).matches("[0-9.]+KB/300.00KB \\(\\d+%\\)"));

		// 暂停第1讲：已下载的字节保留；把文件第0字节改掉，续传若重新从头取就会被覆盖
		rows.performItemClick(null, 0, 0);
		// The pause click produces another start request, and that request carries controlState 3.
		assertEquals(3, serve().getIntExtra("controlState", -1));
		AppTestSupport.waitFor(() -> text(rows, 0, R.id.video_state).equals("已暂停"));
		// Writes 0x55 over only the first byte while the download is paused. If resume restarted
		// at offset 0, the stub's own byte 0 would replace it.
		RandomAccessFile f = new RandomAccessFile(new File(SdCard.getTestVideoPath(), "v5111941"), "rw");
		f.write(0x55);
		f.close();
		rows.performItemClick(null, 0, 0);
		Intent resume = serve();
		assertEquals(4, resume.getIntExtra("controlState", -1));
		// The resume request carries the byte offset as a string. It must lie strictly between 0
		// and 307200, which proves the transfer continues from partial data.
		long offset = Long.parseLong(resume.getStringExtra("start"));
		assertTrue(offset > 0 && offset < 307200);
		// Back to full speed so the remaining transfers finish within the wait.
		StubServer.slowFiles(false);
		finished(3);
		// from = 1 skips the byte overwritten above, which is then checked to still be 0x55.
		assertEquals(0x55, Files.readAllBytes(complete("v5111941", 307200, 1).toPath())[0]);
		complete("v5111942", 256000, 0);
		complete("v5111943", 358400, 0);

		// 返回键回到播放页（结果37）；下载窗从第1讲数起，三讲都标为已下载
		manager.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(37, shadowOf(manager).getResultCode());
		// Reopens the popup with nothing selected, only to inspect its cells.
		GridView grid = download(video);
		// Checks four cells: the three downloaded lessons show the downloaded drawable, and lesson
		// 4 shows the unselected one.
		for (int i = 0; i < 4; i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			assertEquals("第" + (i + 1) + "讲", ((TextView) cell.findViewById(R.id.lessonName)).getText().toString());
			assertEquals(i < 3 ? R.drawable.video_select_down : R.drawable.video_select_no,
					shadowOf(((ImageView) cell.findViewById(R.id.flagImage)).getBackground()).getCreatedFromResId());
		}
		// 服务销毁后不再每400毫秒自己唤醒
		service.onDestroy();
		// handler2 is a private field, read by reflection.
		assertFalse(((Handler) MyClassTest.field(service, "handler2")).hasMessages(1));
	}

	/** 服务器的离线验证（应用自己的加密与解析）。 */
	private static String validate(String userid, String classid) throws Exception {
		// Builds the query the app sends: userid and classid URL-encoded as UTF-8, encrypted with
		// TripleDES.keyEncrypt, then appended to the validation URL resource. The reply is parsed
		// with the app's own parser.
		String p = TripleDES.keyEncrypt(URLEncoder.encode("userid=" + userid + "&classid=" + classid, "utf8"));
		return new OfflineVideoValidateParser().parse(new HttpDownload(RuntimeEnvironment.getApplication()
				.getString(R.string.url_offline_video_validate) + p).getContent(0));
	}

	@Test
	public void finishedLessonPlaysOnlyWhileTheCheckAllows() throws Exception {
		DownLoadVideoActivity video = MyClassTest.lessonsOf("13900000191", "511194");
		String userid = SharedTool.getInstance().readLoginState(app)[0];
		download(video, 0);
		serve();
		finished(1);
		DownLoadMangerActivity manager = manager(video);
		AppTestSupport.click(manager.findViewById(R.id.wancheng_list_btn));
		ListView rows = (ListView) manager.findViewById(R.id.dengdai_zanting_list);
		assertEquals("已完成", text(rows, 0, R.id.video_state));

		// 下载完成时记下的验证还有效：本地检查通过，播放本地文件
		rows.performItemClick(null, 0, 0);
		// The local check passed, so PlayActivity is started right away and the test can read it
		// without waiting.
		Intent play = shadowOf(manager).getNextStartedActivity();
		assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(complete("v5111941", 307200, 0).getPath(), play.getStringExtra("filepath"));

		// 播放次数用完：问服务器，课程仍有效就播放
		VideoDBService.getInstance(app).updateClassVerificationOfbofang("v5111941", userid, 0);
		rows.performItemClick(null, 0, 0);
		// The server check finishes asynchronously, so the test waits for the activity start.
		AppTestSupport.waitFor(() -> shadowOf(manager).peekNextStartedActivity() != null);
		assertEquals(PlayActivity.class.getName(), shadowOf(manager).getNextStartedActivity().getComponent().getClassName());

		// 购买过期后服务器答“1”：不播放
		assertTrue(StubServer.expire(userid, 511194));
		VideoDBService.getInstance(app).updateClassVerificationOfbofang("v5111941", userid, 0);
		rows.performItemClick(null, 0, 0);
		AppTestSupport.waitFor(() -> "课程已过期".equals(ShadowToast.getTextOfLatestToast()));
		// No started activity means playback was refused.
		assertNull(shadowOf(manager).getNextStartedActivity());
		// 没买过的班级同样不放行
		assertEquals("1", validate(userid, "511195"));
	}

	@Test
	public void localVideosPlayOnlyWhileTheCheckAllows() throws Exception {
		DownLoadVideoActivity video = MyClassTest.lessonsOf("13900000201", "511194");
		// 仅 Wi-Fi 下载而不在 Wi-Fi 下：第2讲没有开始下载，仍显示为选中；改了设置再点下载
		SharedTool.getInstance().writeWifiState(app, true);
		// With Wi-Fi-only download on and no Wi-Fi, the clicked cell keeps the selected drawable
		// rather than the downloaded one.
		GridView grid = download(video, 1);
		assertEquals(R.drawable.video_select, shadowOf(((ImageView) grid.getAdapter().getView(1, null, grid)
				.findViewById(R.id.flagImage)).getBackground()).getCreatedFromResId());
		SharedTool.getInstance().writeWifiState(app, false);
		// Clicks the download button of the popup that is still open, so the earlier selection is
		// reused.
		AppTestSupport.click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.downRelativeLayout));
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		serve();
		finished(1);
		// A fresh LocalVideosActivity reads the finished download from storage.
		LocalVideosActivity local = Robolectric.buildActivity(LocalVideosActivity.class).setup().get();
		ListView list = (ListView) local.findViewById(R.id.local_videos_listview);
		// The adapter is set asynchronously.
		AppTestSupport.waitFor(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("第2讲 技术方案经济效果评价", text(list, 0, R.id.adapter_banci_uid));
		assertEquals("建设工程经济精讲班", text(list, 0, R.id.adapter_banci_title));
		assertEquals("511194", text(list, 0, R.id.adapter_banci_classid));
		// 验证还有效：记一次播放后播放
		String userid = SharedTool.getInstance().readLoginState(app)[0];
		// Records the play count before the click, so the test can check that it drops by exactly
		// one.
		int plays = VideoDBService.getInstance(app).getClassVerification("v5111942", userid).getBofangcishu();
		list.performItemClick(null, 0, 0);
		PlayActivity play = MyClassTest.next(local, PlayActivity.class);
		assertEquals(plays - 1, VideoDBService.getInstance(app).getClassVerification("v5111942", userid).getBofangcishu());
		assertEquals(complete("v5111942", 256000, 0).getPath(), play.getIntent().getStringExtra("filepath"));
		// The player only starts once its surface exists.
		MyClassTest.surface(play, R.id.videoview);
		AppTestSupport.waitFor(() -> ((DWMediaPlayer) MyClassTest.field(play, "player")).isPlaying());
		// 播放次数用完，服务器答已过期：不播放
		assertTrue(StubServer.expire(userid, 511194));
		// Sets the count to 0 again so the server is asked and answers expired.
		VideoDBService.getInstance(app).updateClassVerificationOfbofang("v5111942", userid, 0);
		list.performItemClick(null, 0, 0);
		AppTestSupport.waitFor(() -> "课程已过期".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(local).getNextStartedActivity());
	}
}
