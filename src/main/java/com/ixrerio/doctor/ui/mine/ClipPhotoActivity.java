/*
 * Lets the user drag and pinch-scale a photo behind a fixed square window, then saves the part
 * inside that window as a new image file. logic() reads the photo path from the "avatarUrl" extra,
 * sizes the window from the screen width, draws the dimmed overlay and loads the image. dealPic()
 * rotates the loaded image and fits it to the screen. Dragging and zooming never touch pixels;
 * they only rewrite picIv's size and margins, and those layout params are the state that
 * actionDrag, actionZoom and clickSubmit share. On submit the bitmap is scaled to its on-screen
 * size, cropped at the window's offset, and the saved path is returned under the same extra key.
 */
package com.ixrerio.doctor.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixrerio.doctor.R;
import com.ixrerio.doctor.tools.ImageLoadUtils;
import com.ixrerio.doctor.tools.MobileUtils;
import com.ixrerio.doctor.tools.Tools;
import com.ixrerio.doctor.tools.ViewUtils;
import com.ixrerio.doctor.tools.pic.FileUtils;
import com.ixrerio.doctor.tools.pic.ImageUtils;
import com.ixrerio.doctor.tools.pic.PicUtils;

import java.io.File;

public class ClipPhotoActivity extends Activity implements View.OnTouchListener,View.OnClickListener{
	private ImageView picIv,  shadowIv;
	private RelativeLayout totalRl;
	/**
	 * Top-left corner of the clip window inside the screen area; clipW and clipH below are its
	 * sides.
	 */
	private int boxTopMargin,boxLeftMargin;
	/**
	 * screenHight excludes the status bar; imageW and imageH are the area the photo is first
	 * fitted into.
	 */
	private int screenWidth, screenHight, imageW, imageH, clipW, clipH;
	private Button mButtonCancel;
	private Button    mButtonSure;

    private PointF startPoint = new PointF();
    private static final int NO = 0;
    private static final int DRAG = 1;//拖动
    private static final int ZOOM = 2;//放大
    private int mode = NO ;

    private float startDis,scale;
    private PointF midPoint;

    /**
     * Photo size when the second finger went down; zoom scales from this snapshot rather than
     * compounding on every move.
     */
    private int startW,startH;
    
    /**
     * Bitmap size after rotation, so the aspect tests compare the image as it is shown.
     */
    private int oriW,oriH;
	int touchFlag;
	private double nLenStart = 0;
	private String imageUrl;
	private int degree;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		logic();
	}

	protected void initView() {
		setContentView(R.layout.clip_photo);
		shadowIv = findViewById(R.id.shadowIv);
		picIv = findViewById(R.id.picIv);
		this.totalRl = findViewById(R.id.totalRl);
		mButtonCancel=this.findViewById(R.id.cancelBt);
		mButtonSure=this.findViewById(R.id.submitBt);
	}

	protected void logic() {
		imageUrl = getIntent().getStringExtra("avatarUrl");
		// With no path the activity closes before measuring or loading anything.
		if(TextUtils.isEmpty(imageUrl)){
			finish();
			return;
		}
		// The rotation is read from the file here and applied in dealPic once the bitmap has
		// loaded.
		degree = ImageUtils.readPictureDegree(imageUrl);
		
		screenWidth = MobileUtils.getScreenWidth(this);
		screenHight = MobileUtils.getScreenHight(this)-MobileUtils.getStatusBarHeight(this);
		// All three values come from the width, so the window is square whatever the height. With
		// a 1080 px width: left margin 216, top margin 540, window 648×648.
		boxLeftMargin = (int)((screenWidth)*0.2);
		boxTopMargin = (int) ((screenWidth)*0.5);
		clipW = screenWidth-boxLeftMargin*2;
		clipH = screenWidth-boxLeftMargin*2;
		imageW = screenWidth;
		imageH = screenHight;
		// The overlay does not depend on the photo, so it is drawn before loading starts.
		shadowIv.setImageBitmap(createBitmap());
		ViewUtils.setListenser(this, mButtonCancel,
				mButtonSure);
		ImageLoadUtils.getInstance().loadImage(imageUrl,-1,-1, new ImageLoadUtils.ImageLoadListener() {
			
			@Override
			public void onLoadingFailed(String url) {
				
			}
			
			@Override
			public void onLoadingComplete(Bitmap bitmap) {
				dealPic(bitmap);
				
			}
		},R.drawable.round_white);
		// Touches go to the container, so a gesture anywhere on screen moves the photo.
		totalRl.setOnTouchListener(this);
	}

	private void dealPic(Bitmap bitmap) {
		if(degree!=0){
			Matrix matrix = new Matrix();
			matrix.postRotate(degree);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);
		}
		// These are read after the rotation, so a portrait photo stored sideways gets the correct
		// ratio.
		oriW = bitmap.getWidth();
		oriH = bitmap.getHeight();
		picIv.setImageBitmap(bitmap);
		int w ,h;
		// A 4000×3000 photo on a 1080×1800 area has ratio 1.33 against 0.6, so it takes the full
		// height and gets its width from getAdjustW.
		if(isWiderThanView()){
			w = ViewUtils.getAdjustW(oriW, oriH, imageH);
			h = imageH;
		}else{
			w = imageW;
			h =ViewUtils.getAdjustH(oriW, oriH, w);
		}
		// These margins go negative when a side exceeds the screen, which keeps the photo centred
		// while it overflows both edges.
		int lr = (screenWidth-w)/2;
		int tb  =(screenHight-h)/2;
		ViewGroup.MarginLayoutParams params = ViewUtils.getMarginLayoutParams(picIv);
		params.width = w;
		params.height = h;
		params.leftMargin = lr;
		params.topMargin = tb;
		params.rightMargin = lr;
		params.bottomMargin = tb;
		picIv.setLayoutParams(params );
	}
	
	private boolean isWiderThanView(){
		// The sides are cast to float because integer division would collapse ratios such as 4/3
		// to 1.
		return oriW/(float)oriH>imageW/(float)imageH;
	}
	private boolean isWiderThanClip(){
		return oriW/(float)oriH>clipW/(float)clipH;
	}

	@Override
	public boolean onTouch(View v, MotionEvent e) {
		int pointerCount = e.getPointerCount();
		//按下  
		if ((e.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN
				&& 2 == pointerCount)
		{
			for (int i = 0; i < pointerCount; i++){
				float X = e.getX(i);
				float Y = e.getY(i);
				Point ptX = new Point((int) X, (int) Y);			
			}
			 // nLenStart and touchFlag record the pinch direction: touchFlag is 1 if the fingers
			 // ended farther apart, otherwise 2.
			 int nX = Math.abs((int) e.getX(0) - (int) e.getX(1));
			 int nY = Math.abs((int)e.getY(0)-(int)e.getY(1));
	        double nLen = nX*nX+nY*nY;
	        nLen = Math.sqrt(nLen);
	        nLenStart=nLen;
		}
		//松开
		else if ((e.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP
				&& 2 == pointerCount)
		{
			for (int i = 0; i < pointerCount; i++){
				float X = e.getX(i);
				float Y = e.getY(i);
				Point ptX = new Point((int) X, (int) Y);			
			}
			 int nX = Math.abs((int) e.getX(0) - (int) e.getX(1));
			 int nY = Math.abs((int)e.getY(0)-(int)e.getY(1));
	        double nLen = nX*nX+nY*nY;
	        nLen = Math.sqrt(nLen);
	        if(nLen>nLenStart){
	        	touchFlag = 1;
	        }else{
	        	touchFlag = 2;
	        }
		}
		
		
		
		switch (e.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			//点下
			mode = DRAG;
            startPoint.set(e.getX(), e.getY());
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// The size and centre are captured once here, so every later move scales from this
			// starting state.
			mode = ZOOM;
            startDis = distance(e);
            getStartWH();
            midPoint = getMidPoint();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting any finger ends the gesture; a remaining finger will not drag until a new
			// ACTION_DOWN arrives.
			mode = NO;
			break;
		case MotionEvent.ACTION_MOVE:
            if(mode == DRAG){
                float dx = e.getX() - startPoint.x;
                float dy = e.getY() - startPoint.y;
                // The start point moves by the whole pixels applied, so dx and dy are per-event
                // deltas and the fractions left over count in the next move.
                startPoint.offset((int)dx, (int)dy); //记录触摸点坐标
                // Arguments go in (dy, dx) order to match actionDrag's signature.
                actionDrag((int)dy,(int)dx);
            }else if(mode == ZOOM){
            	float newDis = distance(e);
                // Moves where the fingers are 10 px or less apart are ignored.
                if (newDis > 10.0f) {
                	ViewGroup.LayoutParams params=picIv.getLayoutParams();
                	int w = params.width;
                	int h = params.height;
                	// Integer division: this triggers once a side is 5× the screen. Past that
                	// point, zoom applies only while the fingers are closer than they started.
                	if(w/screenWidth>=5||h/screenHight>=5){
                		if(newDis<startDis){
                			scale = newDis / startDis;
                			actionZoom(scale);
                		}
                		break;
                	}
                    scale = newDis / startDis;
                    actionZoom(scale);
                }
            }
			break;
		default:
			break;
		}
		// Returning true keeps the MOVE and UP events of each gesture coming to this listener.
		return true;
	}
	
	private void actionZoom(float scale){
		// A scale of 1.5 on a 1080×810 start gives 1620×1215.
		int w = (int)(startW* scale);
		int h = (int)(startH* scale);
		// The side that is relatively shorter is held at 2 px more than the window (650 for 648),
		// and the other side is rederived from the start size to keep the aspect ratio.
		if(isWiderThanClip()){
			if(h<clipH+2){
				h = clipH+2;
				w = startW*h/startH;
			}
		}else{
			if(w<clipW+2){
				w = clipW+2;
				h = startH*w/startW;
			}
		}
		ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams)picIv.getLayoutParams();
		mp.width = w;
		mp.height = h;
		// The photo stays centred on the point captured at pinch start, so it grows around its own
		// centre, not around the fingers.
		int l = (int)(midPoint.x-w/2);
		int t = (int)(midPoint.y - h/2);
		// These are the same bounds as in actionDrag. The top edge stays at or above the window
		// top, and the bottom edge at or below window top + clipH + 2. The left edge stays at most
		// window left − 1, and the right edge at least window right + 1. The right clamp runs
		// last, so it wins when both horizontal bounds cannot hold.
		if(t>boxTopMargin){
			t = boxTopMargin ;
		}
		
		if(t<boxTopMargin+clipH+2-mp.height){
			t = boxTopMargin+clipH+2-mp.height ;
		}
		
		// The bottom margin is derived, not clamped, so the margins plus the size always add up to
		// the screen area.
		int b = screenHight - t - mp.height;
		
		if(l>boxLeftMargin-1){
			l = boxLeftMargin-1;
		}
		int r = screenWidth-l - mp.width;
		if(r>boxLeftMargin-1){
			r = boxLeftMargin-1;
			l = screenWidth - mp.width - r;
		}
		mp.leftMargin = l;
		mp.topMargin = t;
		mp.rightMargin = r;
		mp.bottomMargin = b;
		picIv.setLayoutParams(mp);
	}
	
    public PointF getMidPoint()
    {
        //获取图片区域的中心点
    	ViewGroup.MarginLayoutParams mp =(ViewGroup.MarginLayoutParams) picIv.getLayoutParams();
    	// This is computed from margins rather than the view's laid-out position, so it matches
    	// values just set before a layout pass.
    	float x = mp.leftMargin+mp.width/2f;
    	float y= mp.topMargin+mp.height/2f;
        return new PointF(x,y);
    }
    
    private void getStartWH(){
    	ViewGroup.MarginLayoutParams mp =(ViewGroup.MarginLayoutParams) picIv.getLayoutParams();
    	startW = mp.width;
    	startH = mp.height;
    }
  //触碰两点间距离
    public  float distance(MotionEvent event){
        float x = event.getX(1) - event.getX(0);
        float y = event.getY(1) - event.getY(0);
        return (float)Math.sqrt(x * x + y * y);
    }

	/**
	 * With the 1080 example, a photo at left margin 0 dragged by dx = 300 is pulled back to 215
	 * (window left − 1).
	 */
	private void actionDrag(int dy, int dx) {
		ViewGroup.MarginLayoutParams mp = ViewUtils.getMarginLayoutParams(picIv);
		int t = mp.topMargin+dy;
		if(t>boxTopMargin){
			t = boxTopMargin ;
		}
		if(t<boxTopMargin+clipH+2-mp.height){
			t = boxTopMargin+clipH+2-mp.height ;
		}
		
		int b = screenHight - t - mp.height;
		int l = mp.leftMargin+dx;
		if(l>boxLeftMargin-1){
			l = boxLeftMargin-1;
		}
		int r = screenWidth-l - mp.width;
		if(r>boxLeftMargin-1){
			r = boxLeftMargin-1;
			l = screenWidth - mp.width - r;
		}
		mp.leftMargin = l;
		mp.topMargin = t;
		mp.rightMargin = r;
		mp.bottomMargin = b;
		picIv.setLayoutParams(mp);
	}

	/**
	 * 创建截图框
	 */
	private Bitmap createBitmap() {
		// The overlay covers the same area as the screen minus the status bar.
		Bitmap bmp = Bitmap.createBitmap(screenWidth, screenHight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		Paint paint = new Paint();
		paint.setColor(Color.parseColor("#8c000000"));
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, screenWidth, screenHight);
		canvas.drawRect(rect, paint);
		
		paint.setColor(Color.parseColor("#616161"));
		// The grey rectangle extends 1 px beyond the window's hole on every side, so after the
		// hole is cut it leaves a 1 px frame.
		Rect rect2 = new Rect(boxLeftMargin-1, boxTopMargin,  boxLeftMargin+clipW+1,  boxTopMargin+clipH+2);
		canvas.drawRect(rect2, paint);
		
		// DST_OUT erases the destination wherever the opaque grey is drawn, making the hole fully
		// transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		Rect rect3 = new Rect(boxLeftMargin,  boxTopMargin+1,   boxLeftMargin+clipW, boxTopMargin+clipH+1);
		canvas.drawRect(rect3, paint);
		return bmp;
	}

	@Override
	public void onClick(View v) {
		if( v.getId()==R.id.cancelBt  ){
			clickCancel();
		}else if( v.getId()==R.id.submitBt  ){
			clickSubmit();
		}
	}

	private void clickSubmit() {
		 Drawable d = picIv.getDrawable();
		 // If the view holds no BitmapDrawable, submit does nothing.
		 if(d instanceof BitmapDrawable){
			 Bitmap bitmap = ((BitmapDrawable)d).getBitmap();
			ViewGroup.MarginLayoutParams p = ViewUtils.getMarginLayoutParams(picIv);
			int w = p.width;
			int h = p.height;
			// Scaling to the displayed size makes one bitmap pixel equal one screen pixel, so
			// margins become crop coordinates.
			Bitmap bitmap2 = ImageUtils.zoomBitmap(bitmap, w, h);
			// A photo at left margin −100 gives x = 216 + 100 = 316. The y offset uses
			// boxTopMargin + 1 because that is where the overlay's hole starts.
			int x = boxLeftMargin - p.leftMargin;
			if(x<0){
				x = 0;
			}
			int y = (boxTopMargin+1) - p.topMargin;
			if(y<0){
				y =0;
			}
			Bitmap makeBmp = Bitmap.createBitmap(bitmap2, x, y, clipW, clipH);
			// If saving throws, the activity stays open, no result is set and the user is told.
			File dir = FileUtils.getImageDir();
			try {
				// The name is the current time in milliseconds with a ".clip" suffix, placed in
				// the image directory from FileUtils.
				File file = PicUtils.saveBitmapFile(ClipPhotoActivity.this,dir.getAbsolutePath(),
						(System.currentTimeMillis())+".clip", makeBmp);
				// The media scanner broadcast asks the system to index the new file.
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			    intent.setData(Uri.fromFile(file));
			    sendBroadcast(intent);
			    Intent data = new Intent();
			    data.putExtra("avatarUrl", file.getAbsolutePath());
			    setResult(RESULT_OK,data);
			    // photo.jpg at the external storage root is deleted on both submit and cancel.
			    File destFile=new File(Environment.getExternalStorageDirectory(), "/photo.jpg");
				destFile.delete();
			    finish();
			} catch (Exception e) {
				e.printStackTrace();
				Tools.toast(this, "保存失败，请重试");
			}
		 }
	
	}

	private void clickCancel() {
		// No result is set, so the caller receives the default cancelled result.
		File destFile=new File(Environment.getExternalStorageDirectory(), "/photo.jpg");
		destFile.delete();
		finish();
	}
}
