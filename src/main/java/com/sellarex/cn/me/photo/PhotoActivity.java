/*
 * Lets the user pick between a minimum and a maximum number of images and sends their file paths,
 * as a JSON array, to the success callback held by App. Two views share the screen: a list of
 * image folders built from MediaStore, and a grid of one folder's files whose first cell opens
 * CustomCamera. Tapping a grid cell adds a thumbnail to a horizontal strip, and the strip's
 * children are the selection. The visibility of close_ll_photo records which view is showing:
 * INVISIBLE means the folder list. Pop-up tips live in static dialog fields that closeDialog
 * dismisses.
 */
package com.sellarex.cn.me.photo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellarex.cn.me.App;
import com.sellarex.cn.me.R;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.cordova.camera.CustomCamera;
import org.json.JSONArray;
import org.json.JSONException;

//提供从手机文件获取照片地址  路径一 点击相机拍照 路径二手机图片
public class PhotoActivity extends Activity{
	private HorizontalScrollView mHsv;
	private LinearLayout linearLayout;
    private HashSet<String> mDirPaths = new HashSet<String>();
	private List<PhotoList> photo_list;
	private GridView mGirdView;
	private TextView tvts;
	private List<PhotoList> mImageFloders = new ArrayList<PhotoList>();
	private MyAdapter mAdapter;
    private List<String> mImgs;
	private File mImgDir;
	private ProgressDialog mProgressDialog;
	/**
	 * Auto-close timer for the tip dialogs. It is cancelled before a new one is scheduled, so only
	 * the latest tip's close is pending.
	 */
	private   Timer t;
	private LinearLayout back_ll_photo,close_ll_photo;
	private ListView ll_list;
	private TextView tv_photo_num,back_tv,close_tv_photo;
	 /**
	  * Set at the end of onCreate so other code can reach the running picker.
	  */
	 public static PhotoActivity instance = null;
	    
	    /**
	     * Read from the "min" and "max" intent extras in onCreate, and set to 0 and 9 when either
	     * extra is missing or not a number.
	     */
	    private int maxNum,minNum;
	    /**
	     * getPhotoList reads columns 3 to 6 by position, so this order must stay in step with
	     * those getString calls.
	     */
	    private static final String[] STORE_IMAGES = {
	        MediaStore.Images.Media.DISPLAY_NAME, // 显示的名字
	        MediaStore.Images.Media.DATA, 
	        MediaStore.Images.Media.LONGITUDE, 
	        MediaStore.Images.Media._ID,
	        MediaStore.Images.Media.BUCKET_ID,
	        MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
	        MediaStore.Images.Media.SIZE,
	    };  
	    /**
	     * Rebuilt from the strip's children on each accepted OK click.
	     */
	    private ArrayList<String> paths=new ArrayList<String>();
		private Button bt_ok;
		
		final Activity pactivity=this;
		  /**
		   * Number of thumbnails in the strip, kept equal to linearLayout's child count by add_del
		   * and the thumbnails' remove handlers.
		   */
		  int ll_num_add=0;
		  ImageView img=null;
		  
		  //退出时返回空的json
		  public void close_photo(){
			  // Cancelling reports success with an empty array rather than an error, so the caller
			  // sees zero paths.
			  JSONArray jsonStrs = new JSONArray();
				App.getInstance().gliplugcallbackContext.success(jsonStrs);
		    	this.finish(); 
		  }
		  /**
		   * Rebuilds the folder list from MediaStore on each call, so photos taken since the last
		   * visit are counted, then shows it and hides the grid and close button.
		   */
		  public void back_photo(){
		    	photo_list = getPhotoList();
				ll_list.setAdapter(new PhotoListAdapter(photo_list,PhotoActivity.this));
		    	 ll_list.setVisibility(View.VISIBLE);
	   	    	 mGirdView.setVisibility(View.GONE);
	   	    	 close_ll_photo.setVisibility(View.INVISIBLE);
	   	    	back_tv.setText("");
		    }
	  @Override
	  protected void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);
	   setContentView(R.layout.activity_photo);
	   // A missing extra fails at trim() and a bad number fails at parseInt; both fall back to the
	   // 0 to 9 range.
	   try {
			Intent intent=this.getIntent();   
			  minNum=Integer.parseInt(intent.getStringExtra("min").trim());
			  maxNum=Integer.parseInt(intent.getStringExtra("max").trim());
	    } catch (Exception e1) {
	    	minNum=0;
			  maxNum=9;
		} 
	
	   tvts=(TextView) findViewById(R.id.textView2);
   	if(minNum==maxNum){
   		tvts.setText("只能选"+maxNum+"张都能添加哦");
   	}else{
   		tvts.setText(minNum+"-"+maxNum+"张都能添加哦");
   	}
	  
	   close_tv_photo=(TextView) findViewById(R.id.close_tv_photo);
	   close_tv_photo.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			close_photo();
		}
	});
	   
	   back_tv=(TextView) findViewById(R.id.back_tv_photo);
	   back_tv.setText("");
	   tv_photo_num=(TextView) findViewById(R.id.tv_photo_num);
	   tv_photo_num.setBackgroundResource(R.drawable.shape2);
	   ll_list= (ListView) findViewById(R.id.list_photo);
	   mGirdView  = (GridView) findViewById(R.id.grid_photo);
	   linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
	   mHsv = (HorizontalScrollView) findViewById(R.id.mHsv);
	   back_ll_photo= (LinearLayout) findViewById(R.id.back_ll_photo);
	   close_ll_photo= (LinearLayout) findViewById(R.id.close_ll_photo);
	   
	   close_ll_photo.setVisibility(View.INVISIBLE);
	   // Back from the folder list leaves the picker; back from a grid returns to the folder list.
	   back_ll_photo.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(close_ll_photo.getVisibility()==View.INVISIBLE){
				close_photo();
			}else{
			    back_photo();
			}
		}
	});
	   
	   close_ll_photo.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			close_photo();
		}
	});
	   // Reopens the folder remembered in App.SD_Path. Any exception, for example when that path
	   // is unset or unreadable, is ignored and only the folder list is set up below.
	   try {
		   if(this.photo_list==null){
			   selected(App.getInstance().SD_Path);
			   // An empty folder has already gone back to the folder list.
			   if(mImgs.size()>=1){
				   ll_list.setVisibility(View.GONE);
				   mGirdView.setVisibility(View.VISIBLE);
				   close_ll_photo.setVisibility(View.VISIBLE);
				   back_tv.setText("相册");
			   }
		   }
	} catch (Exception e) {
	}
	   // Built even when a grid is showing, so the back button always has a folder list to return
	   // to.
	   photo_list = getPhotoList();
	   ll_list.setAdapter(new PhotoListAdapter(photo_list,this));
	   ll_list.setOnItemClickListener(listClickListener);
	   mGirdView.setOnItemClickListener(gvClickListener);
	   instance = this;		
	   bt_ok=(Button) findViewById(R.id.bt_ok);
	   bt_ok.setText("开始制作");
	   bt_ok.setBackgroundResource(R.drawable.shape);
	   // Only swaps backgrounds for a pressed look while something is selected. Returning false
	   // lets the click listener still receive the tap.
	   bt_ok.setOnTouchListener(new OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if(ll_num_add>0){
					bt_ok.setBackgroundResource(R.drawable.shape5);
					tv_photo_num.setBackgroundResource(R.drawable.shape6);
				}
				break;
			case MotionEvent.ACTION_UP:
				if(ll_num_add>0){
					bt_ok.setBackgroundResource(R.drawable.shape3);
					tv_photo_num.setBackgroundResource(R.drawable.shape2);
				}
				break;
		
			default:
				break;
			}
			return false;
		}
	});
	   tv_photo_num.setVisibility(View.GONE);
	   bt_ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With the defaults (min 0), an empty selection cannot reach here, because the
				// button stays unclickable until add_del adds a thumbnail.
				if(ll_num_add>=minNum){
			        paths.clear();
			        // Each strip item carries its full file path as the text of tv_nums, set in
			        // add_del, so paths come out in strip order.
			        int num = linearLayout.getChildCount();
			        for (int i = 0; i < num; i++) {
			          TextView  tv_num =(TextView)linearLayout.getChildAt(i).findViewById(R.id.tv_nums);
			         String pa= tv_num.getText().toString();
			         paths.add(pa);
			        }
			        
			        JSONArray jsonStrs = new JSONArray();
			        for(int i=0;i<paths.size();i++){
						try {
							jsonStrs.put(i, paths.get(i));
						} catch (JSONException e) {
							e.printStackTrace();
						}
			        }
			        
			        // After reporting the paths, a non-cancelable loading dialog is shown and the
			        // activity is not finished here.
			        App.getInstance().gliplugcallbackContext.success(jsonStrs);
			        showXzDialog();
				}else{
					// Below the minimum, a tip is shown and closed automatically after 1000 ms.
					closeDialog();
					showDialog("亲,不能小于"+minNum+"张哦~");
					if(t!=null){
						t.cancel();
					}
					t=new Timer();
					t.schedule(new TimerTask() {

									@Override
									public void run() {
										closeDialog();
										t.cancel();

									}
								}, 1000);
				}
			}
		});
	  // setOnClickListener makes a view clickable, so disabling it has to come after the listener
	  // is attached.
	  bt_ok.setClickable(false);
		   
	  }
	  
	  @Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses any dialog still showing before the window goes away.
		closeDialog();
	}
	  
	  /**
	   * Grid taps: cell 0 is the camera entry that selected() puts first, and any other cell adds
	   * that file to the strip.
	   */
	  OnItemClickListener gvClickListener=new OnItemClickListener() {
		  
		  @Override
		  public void onItemClick(AdapterView<?> parent, View view,
		    final int position, long id) {
		
			  final ImageView im=(ImageView) view.findViewById(R.id.photo_item_image);
			  // The background thread only posts a message. mHandler then dims the tapped cell on
			  // the UI thread (what=1 gives alpha 0.5).
			  new Thread(new Runnable(){  
			        @Override  
			        public void run() {  
			            Message msg=new Message();  
			            msg.obj=im;  
			            msg.what=1;  
			            mHandler.sendMessage(msg);  
			        }  
			    }).start();
		  // Request code 55 is matched in onActivityResult, which adds the new photo once the
		  // camera returns.
		  if(position==0){
			  Intent intent=new Intent(PhotoActivity.this,CustomCamera.class);
			  intent.putExtra("cj", 0);
			  intent.putExtra("path", "1");
			  startActivityForResult(intent, 55);
		  }else{
			 // Position minus one skips the camera cell. For example, position 3 is mImgs.get(2).
			 String path = mImgDir + "/"  
		        + mImgs.get(position-1);
			 add_del(path);    
		  }
		  // After 200 ms the strip is scrolled to its right end so the new thumbnail shows, and
		  // the cell is restored with what=2.
		  final Timer timer=new Timer();
		  timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				timer.cancel();
				// Views may only be touched on the UI thread, not on the Timer's.
				mHsv.post(new Runnable() {
					public void run() {
						mHsv.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
					}
				});

				 Message msg=new Message();  
			    msg.obj=im;  
			    msg.what=2;  
			    mHandler.sendMessage(msg);
				
			}
		}, 200);
		  
		}
	};
	// what=1 时半透明，what=2 时恢复不透明
	Handler mHandler=new Handler(){  
	    // Runs on the thread that created the activity, because the Handler is built during field
	    // initialisation. The alpha is what/2: what=1 gives 0.5 and what=2 gives 1.0.
	    public void handleMessage(Message msg) {  
	    	
	        float f=msg.what;  
	        changeLight((ImageView)msg.obj, f/2);  
	    };  
	}; 
	/*
	* (压缩图片三)
	*/
	private static Bitmap createScaleBitmap(Bitmap src, int dstWidth, int dstHeight) {
		// Scales to exactly the requested size without keeping the aspect ratio, so non-square
		// photos are stretched to 110x110. The source is recycled only when a new bitmap was made,
		// because otherwise dst is src.
		Bitmap dst = Bitmap.createScaledBitmap(src, dstWidth, dstHeight, false);
		if (src != dst) { // 如果没有缩放，那么不回收
			src.recycle(); // 释放Bitmap的native像素数组
		}
		return dst;
	}
	/*
	* (压缩图片二)
	*/
	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// 源图片的高度和宽度
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;
		// Doubles the factor while both halved sides stay above the target. For 4000x3000 with
		// 110x110, the halves are 2000 and 1500, the factor grows 1, 2, 4, 8, 16 and stops when
		// 1500/16=93, so about 250x187 is decoded.
		if (height > reqHeight || width > reqWidth) {
			// 取一半尺寸，按2的倍数增大采样率直到不超过目标尺寸
			final int heightRatio = height / 2;
			final int widthRatio = width / 2;
			while (heightRatio / inSampleSize > reqHeight && widthRatio / inSampleSize > reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}
	
	 /*
	* (压缩图片一)
	*/
	public static Bitmap decodeSampledBitmapFromFd(String pathName, int reqWidth, int reqHeight) {
		// 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This bounds-only pass fills outWidth and outHeight without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, options);
		// 调用上面定义的方法计算inSampleSize值
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		// 使用获取到的inSampleSize值再次解析图片
		options.inJustDecodeBounds = false;
		// Returns null when the file cannot be decoded, for example an empty path or a non-image.
		// add_del treats that as a failed add.
		Bitmap src = BitmapFactory.decodeFile(pathName, options);
		if (src == null) {
			return null;
		}
		return createScaleBitmap(src, reqWidth, reqHeight);// 根据提供的宽和高缩放
	}

	
	/**
	 * Adds one file to the strip if it decodes and the strip is below maxNum, and otherwise shows
	 * a tip for one second. The same path can be added more than once, since nothing checks for
	 * duplicates.
	 */
	public void add_del(String path){
		  final View view=View.inflate(PhotoActivity.this, R.layout.photo_add_itme, null);
		  final ImageView img=(ImageView) view.findViewById(R.id.photo_item_image);
		  final ImageView imDel=(ImageView) view.findViewById(R.id.im_del);
		  TextView tv_num=(TextView) view.findViewById(R.id.tv_nums);
		  // This text is the only place the path is stored, and the OK button reads it back.
		  tv_num.setText(path);
		  Bitmap bitmap=decodeSampledBitmapFromFd(path, 110, 110);
		  if(bitmap!=null){
		  	img.setImageBitmap(ThumbnailUtils.extractThumbnail(bitmap,50,50));
		  	// Tapping a strip thumbnail removes it. When the count drops below 1, the button
		  	// returns to its disabled look and becomes unclickable again.
		  	view.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
			        ll_num_add--;
			        if(ll_num_add<1){
			        	bt_ok.setBackgroundResource(R.drawable.shape);
			        	bt_ok.setText("开始制作");
			        	tv_photo_num.setVisibility(View.GONE);
			        	bt_ok.setClickable(false);
			        }
			        linearLayout.removeView(view);
			        tv_photo_num.setText(ll_num_add+"");
				}
			});
		  	
			img.setVisibility(View.VISIBLE);
		        // Inserting at index ll_num_add appends at the end, because the count equals the
		        // child count.
		        if (ll_num_add < maxNum) {
			          linearLayout.addView(view, ll_num_add);  
			          ll_num_add++;
			          if (ll_num_add > 0) {
				        	bt_ok.setBackgroundResource(R.drawable.shape3);
				        	bt_ok.setText("开始制作     ");
				        	tv_photo_num.setVisibility(View.VISIBLE);
				        	bt_ok.setClickable(true);
				        }
			
				        tv_photo_num.setText(ll_num_add+"");
			        } else {
						// At the limit the view is dropped and a tip with maxNum is shown for 1000
						// ms.
						closeDialog();
						showDialog("亲,不能超过" + maxNum + "张哦~");
						if(t!=null){
							t.cancel();
						}
						t=new Timer();
						t.schedule(new TimerTask() {

										@Override
										public void run() {
											closeDialog();
											t.cancel();

										}
									}, 1000);
			        }

		  }else{
			  // An image that would not decode shows the sh_dialog layout for one second.
			  closeDialog();
				showshDialog();
				if(t!=null){
					t.cancel();
				}
				t=new Timer();
				t.schedule(new TimerTask() {

								@Override
								public void run() {
									closeDialog();
									t.cancel();

								}
							}, 1000);
		  }

	}
	  
	  /**
	   * Folder tap: loads that folder's files into the grid and switches the screen to grid mode.
	   */
	  OnItemClickListener listClickListener =new OnItemClickListener() {

		  @Override
		  public void onItemClick(AdapterView<?> parent, View view, int position,
		    long id) {
			  PhotoList photo=photo_list.get(position);
			  selected(photo.getDir());
			  ll_list.setVisibility(View.GONE);
			  mGirdView.setVisibility(View.VISIBLE);
			  close_ll_photo.setVisibility(View.VISIBLE);
			  back_tv.setText("相册");
			  
		}

		
	};
	  
	  //dialog
	static AlertDialog dlg;
	/**
	 * The layout is set on the window after show(), because AlertDialog installs its own content
	 * when first shown.
	 */
	private void showshDialog(){
			shdlg = new AlertDialog.Builder(this).create();
			shdlg.show();
			Window window = shdlg.getWindow();
			window.setContentView(R.layout.sh_dialog);
		}
		/**
		 * 关闭dialog
		 */
		public static void closeDialog() {
			// Static so code without a PhotoActivity reference can close the pop-ups. Each field
			// is nulled only when its dialog was showing.
			if (dlg != null && dlg.isShowing()) {
				dlg.dismiss();
				dlg = null;
			}
			if (shdlg != null && shdlg.isShowing()) {
				shdlg.dismiss();
				shdlg = null;
			}
			if (xz_dlg != null && xz_dlg.isShowing()) {
				xz_dlg.dismiss();
				xz_dlg = null;
			}
		}
		static AlertDialog shdlg;
		private void showDialog(String title){
			dlg = new AlertDialog.Builder(this).create();
			// Shown first for the same reason as in showshDialog, since content set before show()
			// would be replaced.
			dlg.show();
			View view = LayoutInflater.from(PhotoActivity.this).inflate(R.layout.add_max_dialog, null);
			TextView add_max_tv=(TextView) view.findViewById(R.id.add_max_tv);
			add_max_tv.setText(title);
			dlg.setContentView(view);
		}
		  public static AlertDialog xz_dlg;
			@SuppressLint("NewApi")
			private void showXzDialog() {
				// Can be closed neither by back nor by an outside touch. It stays until
				// closeDialog runs, for example on the menu key or in onDestroy.
				xz_dlg = new AlertDialog.Builder(PhotoActivity.this).setCancelable(false).create();
				xz_dlg.setCanceledOnTouchOutside(false);
				xz_dlg.show();
				View view = LayoutInflater.from(PhotoActivity.this).inflate(R.layout.jz_dialog,
						null);
				ImageView img_loading = (ImageView) view.findViewById(R.id.spw1);
				RotateAnimation rotateAnimation = (RotateAnimation) AnimationUtils
						.loadAnimation(PhotoActivity.this, R.anim.tip);
				img_loading.setAnimation(rotateAnimation);
				xz_dlg.setContentView(view);
			}
	private void changeLight(ImageView imageview, float brightness) {
		imageview.setAlpha(brightness);
	}
	  /**
	   * Groups MediaStore images by bucket, with rows sorted by datetaken ascending. Each folder
	   * keeps its first row's id as its cover, a running count and an item per image.
	   */
	  private List<PhotoList> getPhotoList(){
		  List<PhotoList> photo_list= new ArrayList<PhotoList>();
		  ContentResolver mContentResolver = getContentResolver();  
        //只查询jpg、jpeg、png、bmp和gif的图片
        Cursor cursor = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, STORE_IMAGES, "mime_type=? "+
        " or mime_type=? "+
        " or mime_type=? "+
        " or mime_type=? "+
        " or mime_type=? "+
        " ", new String[] { "image/jpg","image/jpeg","image/png","image/x-ms-bmp","image/gif"}, "datetaken");
        // Keyed by BUCKET_ID, so two buckets with the same display name stay separate entries.
        Map<String,PhotoList> countMap = new HashMap<String, PhotoList>();
        while (cursor.moveToNext()) {
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            // Indices 3 to 6 are _ID, BUCKET_ID, BUCKET_DISPLAY_NAME and SIZE, following
            // STORE_IMAGES.
            String id=cursor.getString(3);
            String dir_id=cursor.getString(4);
            String dir=cursor.getString(5);
            String size=cursor.getString(6);
            
            File parentFile = new File(path).getParentFile();
            if(parentFile==null)
            	continue;
            String dirPath=parentFile.getAbsolutePath();
           
            
            Log.e("info", "id==="+id+"==dir_id=="+dir_id+ "==dir=="+dir+"==path="+path);
    	      // The extension is the text after the last dot. A path with no dot yields the whole
    	      // path and is skipped.
    	      String[] arr = path.split("\\.");
	        String ext = arr[arr.length - 1];
	        ext = ext.toLowerCase();
	
	        if(!(ext.equals("png")||ext.equals("jpg")||ext.equals("jpeg")||ext.equals("bmp")||ext.equals("gif"))){
	        	continue;
	        }
	        if(size==null){
	        	Log.e("", "");
	        }
	        // Entries smaller than 20 bytes are skipped, while a missing size is kept.
	        if(size!=null&&Integer.parseInt(size)<20){
	        	continue;
	        }
	        if(ext.equals("bmp")){
	        	Log.e("bmp", "");
	        }
	        PhotoList pa;
            // The first row of a bucket starts its entry with count "1". Later rows add one to the
            // count, which is kept as a string.
            if (!countMap.containsKey(dir_id)) {
                pa=new PhotoList();
                pa.setName(dir);
                pa.setBitmap(Integer.parseInt(id));
                pa.setCount("1");
                pa.getBitList().add(new PhotoItem(Integer.valueOf(id), path));
                countMap.put(dir_id, pa);
                pa.setPath(path);
				pa.setDir(dirPath);
            } else {
                pa = countMap.get(dir_id);
                pa.setCount(String.valueOf(Integer.parseInt(pa.getCount()) + 1));
                pa.getBitList().add(new PhotoItem(Integer.valueOf(id), path));
                // Overwritten on every row, so the entry ends with the path of the newest image by
                // datetaken.
                pa.setPath(path);
				pa.setDir(dirPath);
            }
            
         
        }
        cursor.close();
      
        
        // HashMap iteration order is unspecified, so folders appear in no set order.
        Iterator<String> it = countMap.keySet().iterator();
        while (it.hasNext()) { 
        	PhotoList key = countMap.get(it.next());  
        	photo_list.add(key);
        }
        return photo_list;
	  }


	/**
	 * Remembers the folder in App.SD_Path, which onCreate and the camera return both reopen. It
	 * then lists the folder's image files, newest first, into the grid, or falls back to the
	 * folder list when there are none.
	 */
	public void selected(String folder) {
		App.getInstance().SD_Path=folder;
		mImgDir=new File(folder);
	    // The extension test ignores case. Arrays.asList gives a fixed-size list, which
	    // Collections.sort can still reorder.
	    mImgs = Arrays.asList(mImgDir.list(new FilenameFilter() {

	    	    public boolean accept(File dir, String filename) {
	    	    	String s=filename.toLowerCase();
	                return s.endsWith(".jpg")||s.endsWith(".png")||s.endsWith(".jpeg")||s.endsWith(".bmp")||s.endsWith(".gif");
	      
	    }
	    }));
	    	   if(mImgs.size()>=1){
	    		   Collections.sort(mImgs, new FileComparator());
	    		   List<String> mlm=new ArrayList<String>();
	    		   // A placeholder name at index 0 that makes the grid's first cell the camera
	    		   // entry. mImgs itself stays without it, hence the minus one in gvClickListener.
	    		   mlm.add("camera.png");
	    		   for(String str : mImgs){
	    			   mlm.add(str);
	    		   }
	    	
	    	mAdapter = new MyAdapter(getApplicationContext(), mlm, R.layout.photo_itme, mImgDir.getAbsolutePath());
	    	 mGirdView.setAdapter(mAdapter);
	    	   }else{
	    		   back_photo();
	    	   }

	    	   }
	// 按修改时间倒序排列
	private class FileComparator implements Comparator<String> {
          /**
           * Newer files sort first: it returns 1 when lhs is older, so that file moves after rhs.
           */
          public int compare(String lhs, String rhs) {
        	  File lhsF=new File(mImgDir, lhs);
        	  File rhsF=new File(mImgDir, rhs);
              return lhsF.lastModified() < rhsF.lastModified()?1:(lhsF.lastModified() == rhsF.lastModified()?0:-1);
          }
      }
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		
		 // The back key follows the same rule as back_ll_photo: leave from the folder list,
		 // otherwise return to it.
		 if(keyCode == KeyEvent.KEYCODE_BACK ){
		    	if(close_ll_photo.getVisibility()==View.INVISIBLE){
					close_photo();
				}else{
					back_photo();
				}
		    }
		if(keyCode==KeyEvent.KEYCODE_MENU){ 
			closeDialog();
			} 
		return super.onKeyDown(keyCode, event);
	}

	   @Override  
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
	        super.onActivityResult(requestCode, resultCode, data);  
	        // If the extra cannot be read, a toast is shown and the path stays empty, so add_del
	        // then shows the decode-failure tip.
	        if(requestCode == 55 && resultCode == RESULT_OK) { 
	        	String paths_dir="";
	        try {
	        	paths_dir=data.getStringExtra("photopath").trim();
			} catch (Exception e) {
					Toast.makeText(PhotoActivity.this, "相机异常", Toast.LENGTH_SHORT).show();
			}
        	
	        	// Asks the media scanner to index the new file so it appears in MediaStore folder
	        	// counts.
	        	sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"+paths_dir)));
	        	ll_list.setVisibility(View.GONE);
	    		  mGirdView.setVisibility(View.VISIBLE);
	    		  close_ll_photo.setVisibility(View.VISIBLE);
	    		  back_tv.setText("相册");
	    		  
	    		  // Reloads the remembered folder so the new photo appears in the grid before it
	    		  // is added to the strip.
	    		  selected(App.getInstance().SD_Path);
	    		  add_del(paths_dir);

	            	}

	}
}
