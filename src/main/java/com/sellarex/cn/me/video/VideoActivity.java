/*
 * Shows the device's MP4 videos shorter than a time limit in a grid, lets the user check at most
 * one, and reports the choice to the callback held by App. VideoList builds the rows. Each tap
 * re-reads the row's hidden JSON into selection and moves the single check mark, which num tracks.
 * Confirming a file over 50 MB shows a size dialog for one second; a smaller file gets a thumbnail
 * path added to selection, which is sent as success before the activity finishes. Backing out, or
 * confirming with nothing checked, sends error -1.
 */
package com.sellarex.cn.me.video;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarex.cn.me.App;
import com.sellarex.cn.me.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.cordova.file.FileSizeUtil;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoActivity extends Activity {
	public static String EGPATH = Environment.getExternalStorageDirectory()
			.getAbsolutePath();
	private GridView mGirdView;
	private MyVideoAdapter mAdapter;
	private List<VideoItme> video_list;
	private VideoList vList = new VideoList(this);
	private ProgressDialog mProgressDialog = null;
	private LinearLayout back_ll_video;
	private LinearLayout ok_ll_video;
	private Timer t;
	/**
	 * JSON {"video": path} of the checked row, or null when no row is checked; ok_video reads and
	 * extends it.
	 */
	private JSONObject selection;
	/**
	 * Position of the last tapped row; -1 until the first tap.
	 */
	private int num = -1;
	/**
	 * Longest allowed video, in whole seconds; videos lasting this long or longer are left out.
	 */
	private int maxTime = 15;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);
		try {
			Intent i = getIntent();
			// The "time" extra is a string of seconds; a missing or non-numeric value falls back
			// to 15.
			maxTime = Integer.parseInt(i.getStringExtra("time").trim());
		} catch (Exception e) {
			maxTime = 15;
		}
		mGirdView = (GridView) findViewById(R.id.grid_video);
		back_ll_video = (LinearLayout) findViewById(R.id.back_ll_video);
		ok_ll_video = (LinearLayout) findViewById(R.id.ok_ll_video);
		video_list = vList.init(maxTime);
		// With no matching video the grid gets no adapter and only the empty-state dialog is
		// shown.
		if ((video_list == null || video_list.size() == 0)) {
			showshDialog();
		} else {
			mAdapter = new MyVideoAdapter(getApplicationContext(), video_list,
					R.layout.video_img_itme);
			mGirdView.setAdapter(mAdapter);
		}
		mGirdView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				ImageView im = (ImageView) view.findViewById(R.id.chacked);
				TextView tv = (TextView) view.findViewById(R.id.path);
				try {
					// The row's JSON is parsed on every tap, before the toggle, so checking a row
					// again after unchecking it restores selection.
					selection = new JSONObject(tv.getText().toString().trim());
				} catch (JSONException e) {

					e.printStackTrace();
				}
				// Tapping the current row toggles its mark: unchecking clears selection, and
				// checking again keeps the freshly parsed one.
				if (num == position) {
					if (im.getVisibility() == View.VISIBLE) {
						im.setVisibility(View.INVISIBLE);
						selection = null;
					} else {
						im.setVisibility(View.VISIBLE);
					}

				} else {
					im.setVisibility(View.VISIBLE);
					// qxGirdView clears the previous row, num, so it must run before num moves to
					// this position.
					if (num > -1) {
						qxGirdView();
					}
				}
				num = position;
			}
		});
		back_ll_video.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close_video();
			}
		});
		ok_ll_video.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With nothing checked, OK behaves like back and reports an error.
				if (selection != null) {
					ok_video();
				} else {
					close_video();
				}
			}
		});

	}

	/**
	 * Hides the check mark of row num. The grid's children start at its first visible row, and a
	 * row scrolled out of view has none.
	 */
	public void qxGirdView() {
		View row = mGirdView.getChildAt(num - mGirdView.getFirstVisiblePosition());
		if (row != null) {
			ImageView im = (ImageView) row.findViewById(R.id.chacked);
			im.setVisibility(View.INVISIBLE);
		}
	}

	AlertDialog dlg;
	AlertDialog shdlg;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps no dialog attached to the destroyed activity's window.
		closeDialog();
	}

	private void showshDialog() {
		shdlg = new AlertDialog.Builder(this).create();
		shdlg.show();
		Window window = shdlg.getWindow();
		window.setContentView(R.layout.sh_no_dialog);
	}

	private void showDialog() {

		dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.add_max_size_dialog);
	}

	public void closeDialog() {
		// A field is reset to null only when its dialog was still showing.
		if (dlg != null && dlg.isShowing()) {
			dlg.dismiss();
			dlg = null;
		}
		if (shdlg != null && shdlg.isShowing()) {
			shdlg.dismiss();
			shdlg = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back reports the error and finishes before the default key handling runs.
			close_video();
		}
		return super.onKeyDown(keyCode, event);
	}

	public void ok_video() {
		try {
			String video = selection.getString("video");
			// A video outside the storage root keeps its absolute path.
			String path = video.startsWith("/") ? video : EGPATH + "/" + video;
			if (FileSizeUtil.getFileOrFilesSize(path, FileSizeUtil.SIZETYPE_MB) > 50.0) {
				closeDialog();
				showDialog();
				// Any earlier timer is cancelled first, so only the newest one closes the dialog.
				if (t != null) {
					t.cancel();
				}
				t = new Timer();
				t.schedule(new TimerTask() {

					@Override
					public void run() {
						closeDialog();
						t.cancel();
					}
				}, 1000L);
			} else {
				// Result sent to the callback: {"video": relative path, "image": WEBPATH-relative
				// MINI_KIND thumbnail, or "" if none could be made}.
				String imgPath = VideoList.getVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND,
						VideoList.getName() + ".jpg");
				selection.put("image", imgPath);
				App.getInstance().captureCallbackContext.success(selection);
				finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void close_video() {
		// -1 is the error code sent for every cancel, including OK with nothing checked.
		App.getInstance().captureCallbackContext.error(-1);
		finish();
	}
}
