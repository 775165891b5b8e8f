/*
 * Displays one picture full screen from the "url" intent extra and lets the user drag it,
 * pinch-zoom it, double-tap between fitted and original size, and save it. The picture's position
 * and size live entirely in the ImageView's margin layout params inside a RelativeLayout. Every
 * gesture handler reads those params, computes a new width, height and margins, and writes them
 * back. logic computes the screen box from the "direction" extra, and setImage fits the loaded
 * bitmap into it. onTouch turns raw touches into the mode, click-count and start fields that
 * actionDrag, actionZoom, actionPointerUp and doubleClick share.
 */
package com.ixrerio.doctor.ui.advisory;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixrerio.doctor.R;
import com.ixrerio.doctor.tools.ImageLoadUtils;
import com.ixrerio.doctor.tools.MobileUtils;
import com.ixrerio.doctor.tools.SavePhoto;
import com.ixrerio.doctor.tools.TextTools;
import com.ixrerio.doctor.tools.Tools;
import com.ixrerio.doctor.tools.ViewUtils;

public class PicShowActivity extends Activity implements View.OnTouchListener {

    /**
     * Intent extra keys: URL holds the picture location passed to ImageLoadUtils, and DIRECTION
     * holds a Configuration orientation constant that defaults to portrait.
     */
    private static final String URL = "url";
    private static final String DIRECTION = "direction";
    protected ImageView imagePic;
    private RelativeLayout layoutPic;

    protected String imageUrl;

    /**
     * Set only when loading completes; the save button and getBitmap see null before that.
     */
    private Bitmap picBitmap;

    protected float scaleOri, lastScale = 1.0f;

    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    private static final int NO = 0;
    /**
     * Gesture state: DRAG after a finger goes down, ZOOM after a second finger lands far enough
     * away, and NO after any finger lifts. NO keeps a lone remaining finger from dragging until it
     * is pressed again.
     */
    private int mode = NO;
    /**
     * Last touch position; it is updated on every drag move, so each move applies only the change
     * since the previous event.
     */
    private PointF startPoint = new PointF();
    private PointF midPoint;
    private float startDis;
    /**
     * screenW/screenH and imageW/imageH are the same pixel box the picture is fitted to. oriW/oriH
     * is the bitmap size, and startW/startH is the view size when a pinch began. midW/midH lie
     * halfway between the fitted and original size and are used by doubleClick.
     */
    private int screenW, screenH, imageW, imageH, startW, startH, midW, midH, oriW, oriH;
    private float dp20;
    /**
     * Time of the first tap of a possible double tap, and the number of downs since then; see
     * onTouch.
     */
    private long clickTime;
    private int clickCount;
    /**
     * How far, in pixels, a picture larger than the screen may be dragged past the screen edge; at
     * 0 its edges stop exactly at the screen edges.
     */
    private int border = 0;

    protected boolean isPortrait() {
        return getIntent().getIntExtra(DIRECTION, Configuration.ORIENTATION_PORTRAIT) == Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pic_show);
        initView();
        logic();
    }

    protected void initView() {
        imagePic = findViewById(R.id.pic_show_image);
        layoutPic = findViewById(R.id.pic_show_layout);
        findViewById(R.id.title_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.big_pic_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    SavePhoto savePhoto = new SavePhoto(PicShowActivity.this);
                    savePhoto.saveBitmap(picBitmap);
                    TextTools.toast(PicShowActivity.this, "保存成功");
                } catch (Exception e) {
                    Tools.toast(PicShowActivity.this, "保存失败，请重试");
                }
            }
        });
    }

    protected void logic() {
        if (null == imagePic || null == layoutPic) {
            throw new RuntimeException(
                    "请给需要缩放的imageview添加属性 android:id=\"@id/imageIv\" 此imageview要包含在一个RelativeLayout里 。RelativeLayout的id设置为 android:id=\"@id/imageRl\"");
        }

        imageUrl = getIntent().getStringExtra(URL);

        // Portrait takes the shorter screen side as width, landscape the longer. Example: a
        // 1080x1920 screen gives 1080 wide by 1920 high in portrait and 1920 by 1080 in landscape.
        // The height loses the status bar height when Tools.isLargerThanKikKat() is false.
        boolean isPortrait = getIntent().getIntExtra(DIRECTION, Configuration.ORIENTATION_PORTRAIT) == Configuration.ORIENTATION_PORTRAIT;

        int screenWidth = MobileUtils.getScreenWidth(this);
        int screenHight = MobileUtils.getScreenHight(this);
        int width = isPortrait ? getSmaller(screenWidth, screenHight) : getBigger(screenWidth, screenHight);
        int height = (isPortrait ? getBigger(screenWidth, screenHight) : getSmaller(screenWidth, screenHight)) - (Tools.isLargerThanKikKat() ? 0 : MobileUtils.getStatusBarHeight(this));

        screenW = width;
        screenH = height;

        dp20 = getDimension(R.dimen.dp20);
        imageW = screenW;
        imageH = screenH;
        // Touches are read on the container, and all position math is relative to it through the
        // image's margins.
        layoutPic.setOnTouchListener(this);
        setImage(imageUrl);
    }

    protected Bitmap getBitmap() {
        return this.picBitmap;
    }

    protected void setImage(String url) {
        ImageLoadUtils.getInstance().loadImage(url, -1, -1, new ImageLoadUtils.ImageLoadListener() {
            @Override
            public void onLoadingComplete(Bitmap loadedImage) {
                picBitmap = loadedImage;
                oriW = loadedImage.getWidth();
                oriH = loadedImage.getHeight();
                // Halfway between the fitted and original size. Example: a 2000px-wide bitmap in a
                // 1080px box gives midW = (2000 - 1080) / 2 + 1080 = 1540; a bitmap smaller than
                // the box gives a value below imageW.
                midW = (oriW - imageW) / 2 + imageW;
                midH = (oriH - imageH) / 2 + imageH;

                imagePic.setImageBitmap(loadedImage);

                int viewH;
                int viewW;

                // Fits along the limiting side: a picture relatively wider than the box fills its
                // width, otherwise its height. ViewUtils.getAdjustH or getAdjustW derives the
                // other side from oriW, oriH and the fixed side.
                if (isW()) {
                    viewW = imageW;
                    viewH = ViewUtils.getAdjustH(oriW, oriH, viewW);
                } else {
                    viewH = imageH;
                    viewW = ViewUtils.getAdjustW(oriW, oriH, viewH);
                }
                // Centres the fitted view; when the fitted width fills the 1080 box, leftMargin is
                // 0 and only topMargin is positive.
                int leftMargin = (screenW - viewW) / 2;
                int topMargin = (screenH - viewH) / 2;

                MarginLayoutParams params = (MarginLayoutParams) imagePic.getLayoutParams();
                params.width = viewW;
                params.height = viewH;
                params.topMargin = topMargin;
                params.leftMargin = leftMargin;
                imagePic.setLayoutParams(params);

            }

            @Override
            public void onLoadingFailed(String message) {

            }
        }, 0);

    }

    private float getDimension(int dimen) {
        return getResources().getDimension(dimen);
    }

    /**
     * 图片是否按照先宽度拉伸，还是按照先高度拉伸
     */
    private boolean isW() {
        // Compares aspect ratios. Example: a 2000x1000 bitmap has 2.0 against 1080/1920 = 0.5625
        // for a portrait box, so it is width-limited.
        return ((float) oriW / (float) oriH) > ((float) imageW / (float) imageH);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {


        // Masking with ACTION_MASK strips the pointer index, so secondary finger downs and ups
        // match ACTION_POINTER_DOWN and ACTION_POINTER_UP.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            // 手指压下屏幕
            case MotionEvent.ACTION_DOWN:
                // clickTime marks only the first down of a sequence and the second down keeps it,
                // so the double-tap interval runs from the first down to the second up.
                if (clickCount == 0) {
                    clickTime = System.currentTimeMillis();
                }
                clickCount++;
                mode = DRAG;
                startPoint.set(event.getX(), event.getY());
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                startDis = distance(event);
                // Records the view size at pinch start; later moves scale from it, so the factor
                // is relative to the start and does not compound.
                getStartWH();
                // A pinch zooms only when the fingers start more than 10px apart; otherwise the move
                // stays a drag. The zoom centre is the image centre, not the point between the fingers.
                if (startDis > 10f) { // 如果连续两点距离大于10，则判定为多点模式
                    mode = ZOOM;
                    midPoint = getMidPoint();
                }
                break;

            case MotionEvent.ACTION_UP:
                mode = NO;
                long clickInterval = System.currentTimeMillis() - clickTime;
                // Example: down at 0 ms and up at 100 ms keep the count at 1, since 100 is not
                // over 150; a down at 200 ms makes it 2, and an up at 250 ms is under 300, so the
                // picture toggles. Holding a single press over 150 ms resets the count. A second
                // up at 300 ms or later resets it without toggling.
                if (clickCount == 2) {
                    if (clickInterval < 300) {
                        // 双击执行自己的操作
                        doubleClick();
                    }
                    clickCount = 0;
                } else if (clickCount == 1) {
                    if (clickInterval > 150) {
                        clickCount = 0;
                    }
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // Lifting either finger of a pinch ends it and snaps a too-small picture back to
                // its fitted size.
                mode = NO;
                actionPointerUp();
                break;

            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    float dx = event.getX() - startPoint.x; // 得到x轴的移动距离
                    float dy = event.getY() - startPoint.y; // 得到y轴的移动距离
                    // Resetting the start point on each move makes dx and dy incremental;
                    // actionDrag takes dy first.
                    startPoint.set(event.getX(), event.getY());
                    actionDrag((int) dy, (int) dx);
                } else if (mode == ZOOM) {
                    float endDis = distance(event);// 结束距离
                    if (endDis > 10f) { // 两个手指并拢在一起的时候像素大于10
                        // Example: fingers 200px apart at the start and 300px now give scale 1.5,
                        // so a view 1080px wide at the start becomes 1620px.
                        float scale = endDis / startDis;// 得到缩放倍数
                        actionZoom(scale);
                    }
                }
                break;
        }
        // Returning true consumes the down event, which keeps the following move and up events
        // arriving at this listener.
        return true;
    }

    /**
     * 双击屏幕
     */
    private void doubleClick() {
        MarginLayoutParams layoutParams = (MarginLayoutParams) imagePic.getLayoutParams();
        int viewW = 0;
        int viewH = 0;
        int layoutW = layoutParams.width;
        int layoutH = layoutParams.height;
        // Along the limiting side, a large picture cycles. Example with oriW 2000, imageW 1080 and
        // midW 1540: 1080 goes to 2000, 2000 back to 1080, a pinched 1700 to 2000, a pinched 1300
        // to 1080, and a pinched 900 to 2000.
        if (isW()) {
            if (oriW > imageW) {
                if (layoutW > midW && layoutW != oriW) {
                    layoutW = oriW;
                } else if (layoutW > imageW) {
                    layoutW = imageW;
                } else {
                    layoutW = oriW;
                }
            } else {
                // A picture no larger than the box always returns to its fitted size.
                layoutW = imageW;
            }
            viewW = layoutW;
            viewH = ViewUtils.getAdjustH(oriW, oriH, viewW);
        } else {
            if (oriH > imageH) {
                if (layoutH > midH && layoutH != oriH) {
                    layoutH = oriH;
                } else if (layoutH > imageH) {
                    layoutH = imageH;
                } else {
                    layoutH = oriH;
                }
            } else {
                layoutH = imageH;
            }
            viewH = layoutH;
            viewW = ViewUtils.getAdjustW(oriW, oriH, viewH);
        }
        int leftMargin = (screenW - viewW) / 2;
        int topMargin = (screenH - viewH) / 2;

        layoutParams.width = viewW;
        layoutParams.height = viewH;
        layoutParams.topMargin = topMargin;
        layoutParams.leftMargin = leftMargin;
        // Bottom and right margins are set so that top margin, height and bottom margin add up to
        // the screen height, and likewise across.
        layoutParams.bottomMargin = screenH - layoutParams.topMargin - layoutParams.height;
        layoutParams.rightMargin = screenW - layoutParams.leftMargin - layoutParams.width;
        imagePic.setLayoutParams(layoutParams);
    }

    /**
     * 当缩放之后松开手指时，图片小于控件则回弹到适应尺寸
     */
    private void actionPointerUp() {
        MarginLayoutParams layoutParams = (MarginLayoutParams) imagePic.getLayoutParams();
        int viewW = layoutParams.width;
        int viewH = layoutParams.height;
        if (isW()) {
            // Only a view smaller than the fitted size along the limiting side is reset; a
            // zoomed-in view keeps its size and position.
            if (viewW < imageW) {
                viewW = imageW;
                viewH = ViewUtils.getAdjustH(oriW, oriH, viewW);
                int leftMargin = (screenW - viewW) / 2;
                int topMargin = (screenH - viewH) / 2;

                layoutParams.width = viewW;
                layoutParams.height = viewH;
                layoutParams.topMargin = topMargin;
                layoutParams.leftMargin = leftMargin;
                layoutParams.bottomMargin = screenH - layoutParams.topMargin - layoutParams.height;
                layoutParams.rightMargin = screenW - layoutParams.leftMargin - layoutParams.width;
                imagePic.setLayoutParams(layoutParams);
            }
        } else {
            if (viewH < imageH) {
                viewH = imageH;
                viewW = ViewUtils.getAdjustW(oriW, oriH, viewH);
                int leftMargin = (screenW - viewW) / 2;
                int topMargin = (screenH - viewH) / 2;

                layoutParams.width = viewW;
                layoutParams.height = viewH;
                layoutParams.topMargin = topMargin;
                layoutParams.leftMargin = leftMargin;
                layoutParams.bottomMargin = screenH - layoutParams.topMargin - layoutParams.height;
                layoutParams.rightMargin = screenW - layoutParams.leftMargin - layoutParams.width;
                imagePic.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * 保存缩放开始时候的宽高
     */
    private void getStartWH() {
        MarginLayoutParams layoutParams = (MarginLayoutParams) imagePic.getLayoutParams();
        startW = layoutParams.width;
        startH = layoutParams.height;
    }

    private void actionZoom(float scale) {
        // Width and height are scaled by the same factor, which keeps the proportions set when the
        // picture was fitted.
        int viewW = (int) (startW * scale); // 得到新的宽度
        int viewH = (int) (startH * scale); // 得到新的高度

        MarginLayoutParams layoutParams = (MarginLayoutParams) imagePic.getLayoutParams();
        layoutParams.width = viewW;
        layoutParams.height = viewH;
        // Centring on midPoint, captured at pinch start, keeps the view's centre fixed. Example:
        // centre (540, 960) and new width 1620 give leftMargin 540 - 810 = -270.
        float x = midPoint.x;
        float y = midPoint.y;
        int leftMargin = (int) (x - layoutParams.width / 2);
        int topMargin = (int) (y - layoutParams.height / 2);
        layoutParams.leftMargin = leftMargin;
        layoutParams.topMargin = topMargin;
        layoutParams.bottomMargin = screenH - layoutParams.topMargin - layoutParams.height;
        layoutParams.rightMargin = screenW - layoutParams.leftMargin - layoutParams.width;
        imagePic.setLayoutParams(layoutParams); // 将经过计算的参数重新赋值给对象
    }

    private void actionDrag(int dy, int dx) {

        MarginLayoutParams layoutParams = (MarginLayoutParams) imagePic.getLayoutParams();
        int viewW = layoutParams.width;
        int viewH = layoutParams.height;

        int temp = layoutParams.topMargin + dy;

        // A picture shorter than the screen keeps topMargin between 0 and screenH - viewH, so all
        // of it stays visible. A taller one stays between screenH - viewH - border and border, so
        // with border 0 no gap opens at either edge. Example: viewH 2400 on a 1920 screen allows
        // topMargin from -480 to 0.
        if (viewH < screenH) {
            if (temp < 0) {
                temp = 0;
            }
            if (temp > screenH - viewH) {
                temp = screenH - viewH;
            }
        } else {
            if (temp > border) {
                temp = border;
            }
            if (temp < screenH - viewH - border) {
                temp = screenH - viewH - border;
            }
        }
        layoutParams.topMargin = temp;
        layoutParams.bottomMargin = screenH - layoutParams.topMargin - layoutParams.height;


        // The horizontal axis uses the same clamp rules with screenW and viewW.
        temp = layoutParams.leftMargin + dx;
        if (viewW < screenW) {
            if (temp < 0) {
                temp = 0;
            }
            if (temp > screenW - viewW) {
                temp = screenW - viewW;
            }
        } else {
            if (temp > border) {
                temp = border;
            }
            if (temp < screenW - viewW - border) {
                temp = screenW - viewW - border;
            }
        }
        layoutParams.leftMargin = temp;
        layoutParams.rightMargin = screenW - layoutParams.leftMargin - layoutParams.width;

        imagePic.setLayoutParams(layoutParams); // 将经过计算的参数重新赋值给对象
    }

    // 触碰两点间距离
    public float distance(MotionEvent event) {
        // Uses pointer indices 0 and 1, so it needs two fingers down; it is called only on a
        // second finger down or during a move in ZOOM mode.
        float x = event.getX(1) - event.getX(0);
        float y = event.getY(1) - event.getY(0);
        return (float) Math.sqrt(x * x + y * y);
    }

    // 取图片中心点
    public PointF getMidPoint() {
        MarginLayoutParams layoutParams = (MarginLayoutParams) imagePic.getLayoutParams();
        // Centre in container coordinates: the left and top margins plus half the view's size.
        float x = layoutParams.leftMargin + layoutParams.width / 2.0f;
        float y = layoutParams.topMargin + layoutParams.height / 2.0f;
        return new PointF(x, y);
    }

    private int getBigger(int a, int b) {
        return a <= b ? b : a;
    }

    private int getSmaller(int a, int b) {
        return a > b ? b : a;
    }

}
