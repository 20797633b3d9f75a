/*
 * A whiteboard view that stacks a zoomable background picture, a stroke layer and a lazily created
 * cursor layer, and binds them to one SlideInfo at a time. Touch input from the stroke layer's
 * draw listener becomes brush strokes in the slide's Doodles and is forwarded to an
 * OnDoodleChangeListener. Changes made to Doodles come back through a StrokeUpdateListener that
 * updates the stroke layer. setSlide comes first: it detaches the old slide, registers the
 * listener and sets the viewport, and the next dispatchDraw loads the background through Glide
 * once per slide. PhotoAttacher's pan and zoom are mirrored in matrixRect, which the static
 * converters use to map between view pixels and the slide's logical viewport.
 */
package com.yy.android.tutor.common.views.controls.doodle;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.yy.android.tutor.biz.message.UiUtils;
import com.yy.android.tutor.common.models.Scene;
import com.yy.android.tutor.common.models.SlideInfo;
import com.yy.android.tutor.common.models.doodle.Doodles;
import com.yy.android.tutor.common.models.doodle.TrackPoint;
import com.yy.android.tutor.common.rpc.wb.drawshape.Stroke;
import com.yy.android.tutor.common.rpc.wb.drawshape.StrokeBrush;
import com.yy.android.tutor.common.rpc.wb.drawshape.StrokePatternRecognitionBrush;
import com.yy.android.tutor.common.rpc.wb.drawshape.StrokeType;
import com.yy.android.tutor.common.utils.BitmapTransform;
import com.yy.android.tutor.common.utils.ImageSource;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.views.FixedRatioLayout;
import com.yy.android.tutor.common.views.controls.SimpleLoadStateView;
import com.yy.android.tutor.common.views.controls.cropper.util.CropGeometry;
import com.yy.android.tutor.common.views.controls.photoview.PhotoAttacher;
import com.yy.android.tutor.common.views.controls.photoview.PhotoView;
import com.yy.android.tutor.common.whiteboard.util.StrokeIdGenerator;
import com.yy.android.tutor.student.R;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 涂鸦板，包括背景和绘制笔画的View
 */
public class DoodleBoardView extends FixedRatioLayout implements Checkable, DoodleBoard {

	private static final String TAG = "TCN:TDoo:DoodleBoardView";

	// 笔画的粗细尺寸
	public static final int SMALL_SIZE = 1;//小号
	public static final int MIDDLE_SIZE = 2;//中号
	public static final int BIG_SIZE = 3;//大号

	/**
	 * Eraser radii in dp, converted by UiUtils.dipToPx in setEraseSize and paired with the size
	 * codes: SMALL_SIZE gives 8, BIG_SIZE gives 22, and any other code gives 16.
	 */
	public static final int SMALL_RADIUS = 8;//小号橡皮擦半径
	public static final int MIDDLE_RADIUS = 16;//中号橡皮擦半径
	public static final int BIG_RADIUS = 22;//大号橡皮擦半径

	/**
	 * Owner id stamped on every local brush and erase stroke. It also decides which strokes the
	 * eraser may remove and which incoming strokes move the cursor: only those whose uid differs.
	 */
	private long myUid;//当前用户id

	StrokeView strokeView;//笔画视图，覆盖在背景图上方

	PhotoView backgroundView;//背景图片

	CursorView cursorView;//路径光标,覆盖在笔画视图上方

	private OnDoodleChangeListener changeListener;//涂鸦变化监听器
	private OnClickListener clickListener;//点击监听器
	private Doodles.StrokeUpdateListener strokeUpdateListener;

	/**
	 * Bound to the looper of the thread that constructs the view; Glide results are posted through
	 * it before they touch any views.
	 */
	final Handler handler = new Handler();
	PhotoAttacher photoAttacher;//缩放支持类
	private boolean checked = false;
	/**
	 * Makes dispatchDraw start the background load only once per slide; clear resets it so the
	 * next slide loads again.
	 */
	private boolean slideLoaded = false;

	private int strokeColor = Color.BLACK;//笔画颜色
	/**
	 * Passed to brushes as a byte when a stroke starts, so only values that fit a byte keep their
	 * meaning.
	 */
	private int strokeWidth = 1;//笔画宽度
	private String strokeIdPrefix;//笔画ID前缀
	/**
	 * View-space rectangle of the displayed picture, kept in sync by pictureRectListener. While it
	 * is still empty, getMatrixRect fills it with the full view bounds.
	 */
	private RectF matrixRect = new RectF();//显示区域缩放和移动信息

	private boolean editable = false;
	private boolean zoomable = false;
	private boolean labelsVisible = true;
	boolean cursorEnabled = false;
	private boolean strokeShapeEnable = false;

	/**
	 * Acts only as a frame clock for moveCursor; its animated int values are never read.
	 */
	ValueAnimator cursorAnimator;
	/**
	 * Queue of remote cursor positions; moveCursor appends to it and the animator removes one
	 * point per frame.
	 */
	ArrayDeque<TrackPoint> trackPoints = new ArrayDeque<>();

	/**
	 * 1 applies BitmapTransform, 2 applies BitmapTransform with bitmapCornerRadius, and any other
	 * value leaves the image untransformed.
	 */
	private int bitmapTransformationType = 0;
	private int bitmapCornerRadius = 0;

	public DoodleBoardView(Context context) {
		super(context);
		initView(null);
	}

	public DoodleBoardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(attrs);
	}

	/**
	 * Current slide. It is null before setSlide and after clear, and every input callback returns
	 * early while it is null.
	 */
	SlideInfo slideInfo;

	/**
	 * Used only in log messages of the URL load path.
	 */
	int index = -1;

	// --- 视图坐标与逻辑坐标转换
	public static void convertViewPosToLogic(float viewX, float viewY, RectF matrixRect, Rect logicRect, Point logicPos) {
		// Scales the touch offset inside the picture rectangle to logical units, then clamps it
		// into logicRect. Example: matrixRect.left 100 and width 800, logicRect width 1600, viewX
		// 500 gives 1600*400/800 = 800; viewX 50 gives -100, which is clamped to logicRect.left.
		logicPos.x = (int) (logicRect.width() * (viewX - matrixRect.left) / matrixRect.width());
		logicPos.x = UiUtils.clamp(logicPos.x, logicRect.left, logicRect.right);
		logicPos.y = (int) (logicRect.height() * (viewY - matrixRect.top) / matrixRect.height());
		logicPos.y = UiUtils.clamp(logicPos.y, logicRect.top, logicRect.bottom);
	}

	public static void convertLogicPosToView(Point logicPos, RectF matrixRect, Rect logicRect, PointF viewPos) {
		convertLogicPosToView(logicPos.x, logicPos.y, matrixRect, logicRect, viewPos);
	}

	public static void convertLogicPosToView(int logicX, int logicY, RectF matrixRect, Rect logicRect, PointF viewPos) {
		// Inverse mapping done in float and without clamping, so logical points outside the
		// viewport land outside the picture. Example: logicX 800 with the same rectangles gives
		// 100 + 800*800/1600 = 500.
		viewPos.x = matrixRect.left + matrixRect.width() * logicX / logicRect.width();
		viewPos.y = matrixRect.top + matrixRect.height() * logicY / logicRect.height();
	}

	final String getViewSizeDesc() {
		return String.format("(w: %d, h: %d, hashcode: %d)", getWidth(), getHeight(), hashCode());
	}

	public DoodleBoardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(attrs);
	}

	/**
	 * Copies the picture rectangle into matrixRect only when it changed, but always forwards it to
	 * strokeView so the stroke layer stays aligned with the zoomed or panned image.
	 */
	private PhotoAttacher.PictureRectListener pictureRectListener = new PhotoAttacher.PictureRectListener() {
        public final void onPictureRectChanged(RectF rect) {
			if (!matrixRect.equals(rect)) {
				matrixRect.set(rect);
			}
			strokeView.setPictureRect(rect);
        }
    };

	@Override
	public void setPictureAttacher() {
		// Wraps the background view. Taps are forwarded to whatever clickListener is set at tap
		// time, zoom is capped at 2x, and zooming starts from the current zoomable flag.
		photoAttacher = new PhotoAttacher(backgroundView);
		photoAttacher.setOnMatrixChangeListener(new DoodleMatrixListener(photoAttacher));
		photoAttacher.setOnViewTapListener(new PhotoAttacher.OnViewTapListener() {

			@Override
			public void onTap(View view) {
				if (clickListener != null) {
					clickListener.onClick(view);
				}
			}
		});
		photoAttacher.setPictureRectListener(pictureRectListener);
		photoAttacher.setMaximumScale(2);
		photoAttacher.setZoomable(this.isZoomable());
	}

	FixedRatioLayout container;
	SimpleLoadStateView loadStateView;

	/**
	 * Inflation must come before the lookups. The attacher is created before the XML attributes
	 * are applied, so setZoomable from attributes reaches it as well. In layout preview the
	 * attacher is never created.
	 */
	private void initView(AttributeSet attrs) {
		inflate(getContext(), R.layout.doodle_board_view, this);
		container = (FixedRatioLayout) this.findViewById(R.id.doodle_container);
		strokeView = (StrokeView) container.findViewById(R.id.stroke_view);
		backgroundView = (PhotoView) container.findViewById(R.id.backgroundImage);
		backgroundView.setZoomable(isZoomable());
		if (!isInEditMode()) {
			setPictureAttacher();
		}
		loadStateView = (SimpleLoadStateView) container.findViewById(R.id.photo_load_state_view);
		strokeView.setOnStrokeDrawListener(new StrokeView.OnStrokeDrawListener() {

			// Id of the stroke in progress, shared by the start, move and end callbacks and set
			// again on each start.
			private String strokeId;

			@Override
			public void onStrokeStart(Point startPos) {
				if (slideInfo == null) {
					return;
				}
				strokeId = newStrokeId();
				StrokeBrush strokeBrush;
				// The brush type is fixed when a stroke starts, so changing strokeShapeEnable
				// mid-stroke affects only the next stroke.
				if (strokeShapeEnable) {
					strokeBrush = new StrokePatternRecognitionBrush(myUid, strokeId, strokeColor, (byte) strokeWidth);
				} else {
					strokeBrush = new StrokeBrush(myUid, strokeId, strokeColor, (byte) strokeWidth);
				}
				// The start point is added before the brush is stored, so the stroke already holds
				// one point when Doodles and the listener receive it.
				strokeBrush.addPoint(startPos);
				slideInfo.getDoodles().putStroke(strokeBrush);
				fireStrokeUndoRedoAvailable();
				if (changeListener != null) {
					changeListener.onStrokeStart(slideInfo.getId(), strokeBrush, startPos);
				}
			}

			@Override
			public void onStrokeMove(Point lastPos) {
				if (slideInfo == null) {
					return;
				}
				slideInfo.getDoodles().strokeTo(strokeId, lastPos);
				if (changeListener != null) {
					changeListener.onStrokeMove(lastPos);
				}
			}

			@Override
			public void onStrokeEnd() {
				if (slideInfo == null) {
					return;
				}
				// For a recognition brush, CropGeometry.recognizeStroke classifies the collected
				// points and fills shape. changeBrushToShape then swaps in a shape stroke under a
				// new id.
				StrokeBrush strokeBrush = (StrokeBrush) slideInfo.getDoodles().getStroke(strokeId);
				if (strokeBrush instanceof StrokePatternRecognitionBrush) {
					ArrayList<Point> shape = new ArrayList<>();
					StrokeType type = CropGeometry.recognizeStroke(strokeBrush.getPoints(), shape);
					Logger.info(TAG, "stroketype is " + type);
					// 替换成形状笔画
					Stroke strokeShape = slideInfo.getDoodles().changeBrushToShape(strokeId, type, shape,
							newStrokeId());
					// A null result means no replacement, so the freehand stroke is finished as
					// drawn. With a replacement the listener gets onShapeRecognized instead of
					// onStrokeEnd.
					if (strokeShape == null) {
						slideInfo.getDoodles().finishStroke(strokeId);
					}
					if (changeListener != null) {
						if (strokeShape != null) {
							fireStrokeUndoRedoAvailable();
							changeListener.onShapeRecognized(slideInfo.getId(), strokeShape);
						} else {
							changeListener.onStrokeEnd(slideInfo.getId());
						}
					}
				} else {
					slideInfo.getDoodles().finishStroke(strokeId);
					if (changeListener != null) {
						changeListener.onStrokeEnd(slideInfo.getId());
					}
				}
				// Cleared so a move or end event without a new start has no stroke id.
				strokeId = null;
			}

			@Override
			public void onStrokeIdle() {
				// 空闲时不通知监听器
			}

			@Override
			public void onStrokeErase(String strokeId) {
				if (slideInfo == null) {
					return;
				}
				Stroke stroke = slideInfo.getDoodles().getStroke(strokeId);
				// Only strokes owned by the local user can be erased. The erase is stored as its
				// own stroke with a fresh id that names the target, and the listener receives both
				// ids.
				if (strokeId != null && stroke != null && stroke.getUid() == myUid) {
					String eraseStrokeId = newStrokeId();
					slideInfo.getDoodles().eraseStroke(myUid, eraseStrokeId, strokeId);
					fireStrokeUndoRedoAvailable();
					if (changeListener != null) {
						changeListener.onStrokeErased(slideInfo.getId(), eraseStrokeId, strokeId);
					}
				}
			}

			@Override
			public void onEraseIdle() {
				// 空闲时不通知监听器
			}

			@Override
			public void onHover(Point hoverPos, boolean isStart) {
				if (slideInfo == null) {
					return;
				}
				// A starting hover is only reported to the listener; later hover positions move
				// the local cursor instead.
				if (isStart) {
					if (changeListener != null) {
						changeListener.onHover(slideInfo.getId(), hoverPos);
					}
				} else {
					this.showCursor(hoverPos);
				}
			}

			// 本地悬停时只在橡皮擦模式下显示光标
			private void showCursor(Point hoverPos) {
				// The cursor view is created on first use and added to the container, then its
				// image is set from the current mode. It is made visible only when moveToViewPos
				// reports true.
				if (hoverPos != null && cursorEnabled && slideInfo != null && getDoodleMode() == DoodleMode.ERASER) {
					if (cursorView == null) {
						cursorView = new CursorView(getContext());
						container.addView(cursorView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						refreshCursorImage();
					}
					PointF viewPos = new PointF();
					convertLogicPosToView(hoverPos, DoodleBoardView.this.getMatrixRect(), slideInfo.getViewportRect(), viewPos);
					if (cursorView.moveToViewPos(viewPos)) {
						cursorView.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		// 监听笔画更新
		strokeUpdateListener = new Doodles.StrokeUpdateListener() {

			@Override
			public void onStroke(Stroke stroke) {
				// Every incoming stroke is drawn. Brush strokes from other users also move the
				// cursor to their last point, which is how a remote pen position is shown.
				strokeView.addStroke(stroke);
				if (stroke.getUid() != myUid && stroke instanceof StrokeBrush) {
					StrokeBrush strokeBrush = (StrokeBrush)stroke;
					Point lastPoint = strokeBrush.lastPoint();
					this.showCursor(lastPoint);
				}
			}

			@Override
			public void onStrokeTo(String strokeId, Point lastPos) {
				strokeView.strokeTo(strokeId, lastPos);
			}

			@Override
			public void onStrokeFinish(String strokeId) {
				// A finished stroke only needs a redraw; postInvalidate can be called from any
				// thread.
				strokeView.postInvalidate();
			}

			@Override
			public void onStrokeErase(String strokeId) {
				strokeView.removeStroke(strokeId);
			}

			@Override
			public void onStrokeRefresh() {
				repaintStrokes();
				fireStrokeUndoRedoAvailable();
			}

			@Override
			public void onStrokeClear(long uid) {
				// Removes the given user's items straight from strokeView's map. Removing through
				// the iterator avoids a ConcurrentModificationException while looping.
				Iterator<StrokeView.StrokeItem> iterator = strokeView.strokes.values().iterator();
				while (iterator.hasNext()) {
					if (iterator.next().stroke.getUid() == uid) {
						iterator.remove();
					}
				}
				strokeView.repaint();
				fireStrokeUndoRedoAvailable();
			}

			private void showCursor(Point hoverPos) {
				// Unlike the local hover cursor, this one does not require eraser mode.
				if (hoverPos != null && cursorEnabled && slideInfo != null) {
					if (cursorView == null) {
						cursorView = new CursorView(getContext());
						container.addView(cursorView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						refreshCursorImage();
					}
					PointF viewPos = new PointF();
					convertLogicPosToView(hoverPos, DoodleBoardView.this.getMatrixRect(), slideInfo.getViewportRect(), viewPos);
					if (cursorView.moveToViewPos(viewPos)) {
						cursorView.setVisibility(View.VISIBLE);
					}
				}
			}
		};
		// The TypedArray must be recycled after reading.
		if(null != attrs){
			// Read only when XML attributes exist. Editable, zoomable and cursor default to false
			// and labels to true. The transformation type and corner radius keep their field
			// values when absent, and the radius arrives in pixels truncated to int.
			TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.DoodleBoardView);
			setEditable(ta.getBoolean(R.styleable.DoodleBoardView_doodleEditable, false));
			setZoomable(ta.getBoolean(R.styleable.DoodleBoardView_doodleZoomable, false));
			setLabelsVisible(ta.getBoolean(R.styleable.DoodleBoardView_doodleLabelsVisible, true));
			setCursorEnabled(ta.getBoolean(R.styleable.DoodleBoardView_doodleCursorEnabled, false));
			bitmapTransformationType = ta.getInteger(R.styleable.DoodleBoardView_bitmapTransformationType, bitmapTransformationType);
			bitmapCornerRadius = (int)ta.getDimension(R.styleable.DoodleBoardView_bitmapCornerRadius, bitmapCornerRadius);
			ta.recycle();
		}
	}

	public boolean isEditable() {
		return editable;
	}

	/**
	 * When editable, installs a wrapper that reads clickListener at click time, so later listener
	 * changes still apply. Otherwise it re-registers the current clickListener, if any.
	 */
	public void setEditable(boolean editable) {
		this.editable = editable;
		if(this.editable){
			super.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(clickListener != null){
						clickListener.onClick(v);
					}

				}
			});
		}else{
			if(clickListener != null){
				super.setOnClickListener(clickListener);
			}
		}
	}

	@Override
	public void setStrokeShapeEnable(boolean enable) {
		strokeShapeEnable = enable;
	}

	@Override
	public void resetScale() {
		// Needs photoAttacher, which initView leaves null in edit mode.
		photoAttacher.setScale(1.0f, false);
	}

	public void setMaxScale() {
		photoAttacher.setScale(photoAttacher.getMaximumScale(), false);
	}

	public boolean isZoomable() {
		return zoomable;
	}

	/**
	 * The flag is stored first, then pushed to the background view and the attacher, each skipped
	 * while still null.
	 */
	public void setZoomable(boolean zoomable) {
		this.zoomable = zoomable;
		if (backgroundView != null) backgroundView.setZoomable(this.zoomable);
		if (photoAttacher != null) photoAttacher.setZoomable(this.zoomable);
	}

	@Override
	public void clear() {
		slideLoaded = false;
		strokeView.strokes.clear();
		strokeView.repaint();
		backgroundView.setImageDrawable(null);
		fireStrokeUndoRedoAvailable();
		if (slideInfo != null) {
			slideInfo.getDoodles().removeStrokeUpdateListener(strokeUpdateListener);
			slideInfo = null;
		}
	}

	@Override
	public void setIndex(int index) {
		this.index = index;
	}

	@Override
	public SlideInfo getSlide() {
		return slideInfo;
	}

	@Override
	public void setSlide(SlideInfo slideInfo) {
		loadStateView.setLoadState(SimpleLoadStateView.LoadState.Success);
		clear();
		this.slideInfo = slideInfo;
		if (this.slideInfo != null) {
			this.slideInfo.getDoodles().addStrokeUpdateListener(strokeUpdateListener);
		} else {
			this.slideInfo = new SlideInfo(Scene.createDefault(SlideInfo.DEFAULT_VIEWPORT_WIDTH, SlideInfo.DEFAULT_VIEWPORT_HEIGHT));
			this.slideInfo.setType(0);
			this.slideInfo.setResourceId(R.drawable.blank_paper);
		}
		this.postInvalidate();
		this.strokeView.setViewportRect(this.slideInfo.getViewportRect());
		// 设置宽高比
		this.container.setRatio(this.slideInfo.getViewportRect().width(), this.slideInfo.getViewportRect().height());
		this.fireStrokeUndoRedoAvailable();
	}

	final boolean isActivityFinishing() {
		Context context = getContext();
		// A missing context counts as finishing; a context that is not an Activity never does.
		return context == null ? true : (context instanceof Activity && ((Activity) context).isFinishing());
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (!slideLoaded && !isActivityFinishing() && slideInfo != null && !slideLoaded) {
			slideLoaded = true;
			SlideInfo slide = this.slideInfo;
			ImageSource source;
			if (slide == null) {
				source = ImageSource.EMPTY;
			} else {
				File file;
				// 优先使用本地缓存，其次资源id，最后使用url
				if (!TextUtils.isEmpty(slide.getLocalCachePath()) && (file = new File(slide.getLocalCachePath())).exists()) {
					source = ImageSource.fromFile(file);
				} else if (slide.getResourceId() != SlideInfo.INVALID_RES_ID) {
					source = ImageSource.fromResource(slide.getResourceId());
				} else {
					source = ImageSource.fromUrl(slide.getUrl());
				}
			}
			if (source.isValid()) {
				this.loadSlideImage(source);
			} else {
				this.loadSlideImage(ImageSource.EMPTY);
			}
		}
	}

	private void loadSlideImage(final ImageSource source) {
		// Picks one of three Glide requests by source kind. Each result is posted to the handler
		// and checked again for a finishing activity. Strokes are bound to strokeView only after
		// the image arrives, then the attacher is updated so the picture rectangle is computed
		// again. Only the URL request shows the Loading and Failed states.
		if (isActivityFinishing()) {
			return;
		}
		if(source.file != null){
			com.bumptech.glide.DrawableRequestBuilder<File> request = Glide.with(getContext())
				.load(source.file)
				.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
			applyImageTransform(request, source.getKey());
			request.into(new BoardImageTarget<ImageView, com.bumptech.glide.load.resource.drawable.GlideDrawable>(backgroundView) {

				@Override
				public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable drawable,
						com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> glideAnimation) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (isActivityFinishing()) return;
							Logger.debug("TCN:TDoo:DoodleBoardViewtestlog", "fillContent       " + drawable.toString());
							loadStateView.setLoadState(SimpleLoadStateView.LoadState.Success);
							backgroundView.setImageDrawable(drawable);
							if (slideInfo == null) {
								Logger.error(TAG, "fillContent, slideInfo is null, view: " + getViewSizeDesc());
								return;
							}
							strokeView.setDoodles(slideInfo.getDoodles());
							if(photoAttacher!=null){
								photoAttacher.update();
							}
						}
					});
				}

				@Override
				public void onLoadFailed(Exception e, Drawable errorDrawable) {
					Logger.error(TAG, String.format("loadSlide, load file failed, view: %s", getViewSizeDesc()), e);
					loadStateView.setReloadButtonClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Retries with the same source when the reload button is pressed.
							loadSlideImage(source);
							
						}
					});
				}
			});
		}else if (source.resourceId != Integer.MIN_VALUE) {
			com.bumptech.glide.DrawableRequestBuilder<Integer> request = Glide.with(getContext())
				.load(Integer.valueOf(source.resourceId))
				.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
			applyImageTransform(request, source.getKey());
			request.into(new BoardImageTarget<ImageView, com.bumptech.glide.load.resource.drawable.GlideDrawable>(backgroundView) {

				@Override
				public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable drawable,
						com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> glideAnimation) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (isActivityFinishing()) return;
							Logger.debug("TCN:TDoo:DoodleBoardViewtestlog", "fillContent       " + drawable.toString());
							loadStateView.setLoadState(SimpleLoadStateView.LoadState.Success);
							backgroundView.setImageDrawable(drawable);
							if (slideInfo == null) {
								Logger.error(TAG, "fillContent, slideInfo is null, view: " + getViewSizeDesc());
								return;
							}
							strokeView.setDoodles(slideInfo.getDoodles());
							if(photoAttacher!=null){
								photoAttacher.update();
							}
						}
					});
				}

				@Override
				public void onLoadFailed(Exception e, Drawable errorDrawable) {
					Logger.error(TAG, String.format("loadSlide, load resource id failed, view: %s", getViewSizeDesc()), e);
					loadStateView.setReloadButtonClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							loadSlideImage(source);
							
						}
					});
				}
			});
		}else {
			com.bumptech.glide.DrawableRequestBuilder<String> request = Glide.with(getContext())
				.load(source.url)
				.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
			applyImageTransform(request, source.getKey());
			request.into(new BoardImageTarget<ImageView, com.bumptech.glide.load.resource.drawable.GlideDrawable>(backgroundView) {

				@Override
				public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable drawable,
						com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> glideAnimation) {
					Logger.debug(TAG, String.format("load image \"%s\" success in %d, view: %s", source.url, index,
							getViewSizeDesc()));
					Logger.debug("TCN:TDoo:DoodleBoardViewtestlog", "onResourceReady   " + drawable.toString());
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (isActivityFinishing()) return;
							Logger.debug("TCN:TDoo:DoodleBoardViewtestlog", "fillContent       " + drawable.toString());
							loadStateView.setLoadState(SimpleLoadStateView.LoadState.Success);
							backgroundView.setImageDrawable(drawable);
							if (slideInfo == null) {
								Logger.error(TAG, "fillContent, slideInfo is null, view: " + getViewSizeDesc());
								return;
							}
							strokeView.setDoodles(slideInfo.getDoodles());
							if(photoAttacher!=null){
								photoAttacher.update();
							}
						}
					});
				}

				@Override
				public void onLoadStarted(Drawable placeholder) {
					super.onLoadStarted(placeholder);
					loadStateView.setLoadState(SimpleLoadStateView.LoadState.Loading);
				}

				@Override
				public void onLoadFailed(Exception e, Drawable errorDrawable) {
					Logger.error(TAG, String.format("load image \"%s\" failed in %d, view: %s", source.url, index,
							getViewSizeDesc()), e);
					loadStateView.setLoadState(SimpleLoadStateView.LoadState.Failed);
					loadStateView.setReloadButtonClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							loadSlideImage(source);
							
						}
					});
				}
			});
		}
	}

	/**
	 * The image key is passed into BitmapTransform; types other than 1 and 2 add no
	 * transformation.
	 */
	private void applyImageTransform(com.bumptech.glide.DrawableRequestBuilder request, String imageKey) {
		if (bitmapTransformationType == 1) {
			request.bitmapTransform(new Transformation[]{new BitmapTransform(imageKey, getContext())});
		} else if (bitmapTransformationType == 2) {
			request.bitmapTransform(new Transformation[]{new BitmapTransform(imageKey, getContext(), bitmapCornerRadius)});
		}
	}

	public void attachText(String text) {
	}

	@Override
	public void setOnDoodleChangeListener(OnDoodleChangeListener listener) {
		this.changeListener = listener;
	}

	@Override
	public void setOnClickListener(OnClickListener clickListener) {
		// Stores the listener so background taps and the editable wrapper use it as well, and
		// skips the work when the same listener is set again.
		if (this.clickListener != clickListener) {
			this.clickListener = clickListener;
			super.setOnClickListener(this.clickListener);
		}
	}

	public void updateText(String slideId) {
	}

	public void attachLocalVoice(String localPath, int voiceLength) {
	}

	public void attachRemoteVoice(String remotePath, int voiceLength) {
		if (!TextUtils.isEmpty(remotePath) && voiceLength == 0) {
		}
	}

	public void setStrokeIdPrefix(String prefix) {
		this.strokeIdPrefix = prefix;
	}

	// 生成新的笔画ID，前缀为空时使用"undefined"
	private String newStrokeId() {
		String prefix = null;
		if (strokeIdPrefix != null) {
			prefix = strokeIdPrefix.trim();
		}
		return StrokeIdGenerator.generate(TextUtils.isEmpty(prefix) ? "undefined" : prefix, myUid,
				System.currentTimeMillis());
	}

	public int getDoodleMode() {
		return strokeView.getDoodleMode();
	}

	@Override
	public void setDoodleMode(int mode) {
		// The cursor image is refreshed because it depends on whether the mode is eraser.
		strokeView.setDoodleMode(mode);
		refreshCursorImage();
	}

	public long getMyUid() {
		return myUid;
	}

	public void setMyUid(long myUid) {
		// Also passed to strokeView. Brushes take myUid when a stroke starts, so it should be set
		// before drawing begins.
		this.myUid = myUid;
		strokeView.setMyUid(myUid);
	}

	public int getStrokeColor() {
		return strokeColor;
	}

	@Override
	public void setStrokeColor(int paintColor) {
		// Read only when a stroke starts, so it does not change a stroke in progress.
		this.strokeColor = paintColor;
	}

	@Override
	public void setEraseSize(int eraseSize) {
		// Creates the cursor view if needed, without calling refreshCursorImage. In eraser mode it
		// sets both a size-specific image and the erase radius, so BIG_SIZE gives 22 dp. Outside
		// eraser mode only the anchor image is set and the radius is left unchanged.
		if (cursorView == null) {
			cursorView = new CursorView(getContext());
			container.addView(cursorView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}

		if (getDoodleMode() == DoodleMode.ERASER) {
			if (eraseSize == SMALL_SIZE) {
				cursorView.setCursor(R.drawable.eraser_small);
				strokeView.setEraseRadius(UiUtils.dipToPx(getContext(), SMALL_RADIUS));
			} else if (eraseSize == BIG_SIZE) {
				cursorView.setCursor(R.drawable.eraser_big);
				strokeView.setEraseRadius(UiUtils.dipToPx(getContext(), BIG_RADIUS));
			} else {
				cursorView.setCursor(R.drawable.eraser_middle);
				strokeView.setEraseRadius(UiUtils.dipToPx(getContext(), MIDDLE_RADIUS));
			}
		} else {
			cursorView.setCursor(R.drawable.bubble_anchor_spot);
		}
	}

	public int getStrokeWidth() {
		return strokeWidth;
	}

	public void setStrokeWidth(int strokeWidth) {
		// Kept here for new brushes and also passed to strokeView.
		this.strokeWidth = strokeWidth;
		strokeView.setStrokeWidth(strokeWidth);
	}

	@Override
	public void undoStroke() {
		if (slideInfo == null) {
			return;
		}
		// The ids are taken before undoing, because afterwards getUndoStroke refers to a different
		// stroke. A stroke turned into a shape adds its related id, so the listener can drop both.
		// The listener is notified only when undoStroke returns true.
		Stroke strokeBrush = slideInfo.getDoodles().getUndoStroke();
		if (strokeBrush != null) {
			List<String> strokeIds = new ArrayList<>();
			strokeIds.add(strokeBrush.getStrokeId());
			if (strokeBrush.isTransShape()) {
				strokeIds.add(strokeBrush.getRelatedStrokeId());
			}
			if (slideInfo.getDoodles().undoStroke()) {
				fireStrokeUndoRedoAvailable();
				if (changeListener != null) {
					changeListener.onUndo(strokeIds);
				}
			}
		}
	}

	@Override
	public void redoStroke() {
		if (slideInfo == null) {
			return;
		}
		// Mirrors undoStroke: the ids are captured first, a shape adds its related id, and the
		// listener is notified only on success.
		Stroke strokeBrush = slideInfo.getDoodles().getRedoStroke();
		if (strokeBrush != null) {
			List<String> strokeIds = new ArrayList<>();
			strokeIds.add(strokeBrush.getStrokeId());
			if (strokeBrush.isTransShape()) {
				strokeIds.add(strokeBrush.getRelatedStrokeId());
			}
			if (slideInfo.getDoodles().redoStroke()) {
				fireStrokeUndoRedoAvailable();
				if (changeListener != null) {
					changeListener.onRedo(strokeIds);
				}
			}
		}
	}

	public void clearScreen() {
		// Removes only the local user's strokes. It needs a slide, because unlike the other edit
		// methods it does not check slideInfo for null.
		slideInfo.getDoodles().clearPaintByUid(this.getMyUid());
		if (changeListener != null) {
			changeListener.onClear();
		}
	}

	public void repaintStrokes() {
		strokeView.repaint();
	}

	@Override
	public void setLabelsVisible(boolean labelsVisible) {
		if (this.labelsVisible != labelsVisible) {
			this.labelsVisible = labelsVisible;
		}
	}

	public void setCursorEnabled(boolean cursorEnabled) {
		if (this.cursorEnabled != cursorEnabled) {
			this.cursorEnabled = cursorEnabled;
		}
	}

	final RectF getMatrixRect() {
		// Falls back to the full view bounds until the attacher reports a picture rectangle. If
		// the view still has zero size, the rectangle stays empty and is filled again on the next
		// call.
		if (matrixRect.isEmpty()) {
			matrixRect.set(0, 0, this.getWidth(), this.getHeight());
		}
		return matrixRect;
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void setChecked(boolean checked) {
		// Drawable state is refreshed only on an actual change.
		if (this.checked != checked) {
			this.checked = checked;
			refreshDrawableState();
		}
	}

	@Override
	public void toggle() {
		this.setChecked(!checked);
	}

	@Override
	public void fireStrokeUndoRedoAvailable() {
		if (slideInfo == null) {
			return;
		}
		// Availability is reported for the local user only.
		slideInfo.getDoodles().fireStrokeUndoRedoAvailable(getMyUid());
	}

	@Override
	public void moveCursor(List<TrackPoint> trackPoints, long uid) {
		// Points are queued and played by one animator that repeats without end, one point per
		// frame, so playback follows the frame rate rather than the points' timing: 30 points at
		// 60 updates per second take half a second. The animator stops after 2 seconds without
		// points, and the next call creates a new one.
		if (trackPoints.isEmpty()) {
			return;
		}
		this.trackPoints.addAll(trackPoints);
		if (cursorAnimator == null) {
			cursorAnimator = ValueAnimator.ofInt(0, 100);
			cursorAnimator.setRepeatCount(Integer.MAX_VALUE);
			cursorAnimator.setRepeatMode(ValueAnimator.RESTART);
			cursorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				private long lastMoveTime;

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					long now = System.currentTimeMillis();
					TrackPoint trackPoint = DoodleBoardView.this.trackPoints.pollFirst();
					if (trackPoint != null) {
						Point hoverPos = trackPoint;
						if (hoverPos != null && cursorEnabled && slideInfo != null) {
							if (cursorView == null) {
								cursorView = new CursorView(getContext());
								container.addView(cursorView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
								refreshCursorImage();
							}
							PointF viewPos = new PointF();
							convertLogicPosToView(hoverPos, DoodleBoardView.this.getMatrixRect(), slideInfo.getViewportRect(), viewPos);
							if (cursorView.moveToViewPos(viewPos)) {
								cursorView.setVisibility(View.VISIBLE);
							}
						}
						lastMoveTime = now;
					} else {
						// 超过2秒没有新的轨迹点则停止动画
						if (now - lastMoveTime > 2000) {
							// Removes its own listener and drops the reference, so the next
							// moveCursor call builds a fresh animator.
							cursorAnimator.removeUpdateListener(this);
							cursorAnimator.cancel();
							cursorAnimator = null;
						}
					}
				}
			});
		}
		if (!cursorAnimator.isRunning()) {
			cursorAnimator.start();
		}
	}

	final void refreshCursorImage() {
		if (cursorView != null) {
			// Sets a generic eraser image, which replaces the size-specific image chosen by
			// setEraseSize.
			if (getDoodleMode() == DoodleMode.ERASER) {
				cursorView.setCursor(R.drawable.bubble_eraser);
			} else {
				cursorView.setCursor(R.drawable.bubble_anchor_spot);
			}
		}
	}

	public void setBitmapTransformationType(int type) {
		// Applied on the next background load.
		this.bitmapTransformationType = type;
	}

	public void setBitmapCornerRadius(int radiusDp) {
		// Applied on the next background load, and only when the transformation type is 2.
		this.bitmapCornerRadius = radiusDp;
	}
}
