/*
 * Draws a circular progress indicator: a full rim ring, a progress arc (one arc or several
 * coloured segments), a filled inner circle, and centred text. The constructor reads XML
 * attributes into the fields. onSizeChanged then fits a square into the view and configures the
 * paints, and onDraw renders from that state. setProgress either sets the value directly or queues
 * a shared runnable on a single-thread executor, which steps the value upward and posts redraws.
 * Integer.MIN_VALUE acts as a "not set" marker for both the start offset and the text rotation.
 */
package com.bravafen.library.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.bravafen.library.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ProgressWheel extends View {

	// 尺寸
	private int mHeight = 0;
	/**
	 * Width and height stay zero until the first onSizeChanged call.
	 */
	private int mWidth = 0;
	private int mPaddingTop;
	private int mPaddingLeft;
	private int mFullRadius = 100;
	// 半径
	private int mCircleRadius = 80;

	// 圆环宽度
	private int mBarWidth = 20;

	// 文字尺寸
	private int mTextSize = 20;

	// 圆环颜色
	private int mBarColor = 0xAA000000;

	// 填充颜色
	private int mCircleColor = 0x00000000;

	// 边框颜色
	private int mRimColor = 0xAADDDDDD;

	// 文字颜色
	private int mTextColor = 0xFF000000;

	// 绘制类
	private Paint mBarPaint = new Paint();
	private Paint mCirclePaint = new Paint();
	private Paint mRimPaint = new Paint();
	private Paint mTextPaint = new Paint();

	// 外框矩形
	private RectF mRectBounds = new RectF();
	// 内框矩形
	private RectF mCircleBounds = new RectF();

	// 当前百分比
	private float mCurrentProgress = 0;
	// 最大百分比
	private float mMaxProgress = 100F;

	// 按换行分割的文本
	private String[] mSplitText = {};

	// 文本内容
	private String mContent = null;

	// 起始角度偏移
	private int mStartOffset = Integer.MIN_VALUE;

	// 文本需要旋转的角度
	private float mTextDisDegrees = Integer.MIN_VALUE;

	// 分段百分比时的百分比
	private double[] mMultiProgressArray;

	// 分段百分比时的百分比条颜色
	private int[] mBarColorArray;

	/**
	 * One runnable is reused for every animated setProgress call.
	 */
	private AnimationRunnable mRunnable;

	/**
	 * Created lazily on the first animated call; being single-threaded, animation passes run one
	 * after another.
	 */
	private ExecutorService mThreadePools = null;

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);

		// 获取自定义属性列表
		final TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.ProgressWheel);
		// parseAttributes recycles the TypedArray, so it must not be touched after this call.
		parseAttributes(typedArray);
	}


	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mWidth = w;
		mHeight = h;
		// Bounds and paints are rebuilt on each size change, so attribute values take effect
		// before the first draw.
		setupBounds();
		setupPaints();
		invalidate();
	}

	private void setupPaints() {
		mBarPaint.setColor(mBarColor);
		mBarPaint.setAntiAlias(true);
		mBarPaint.setStyle(Paint.Style.STROKE);
		mBarPaint.setStrokeWidth(mBarWidth);

		mRimPaint.setColor(mRimColor);
		mRimPaint.setAntiAlias(true);
		mRimPaint.setStyle(Paint.Style.STROKE);
		mRimPaint.setStrokeWidth(mBarWidth);

		mCirclePaint.setColor(mCircleColor);
		mCirclePaint.setAntiAlias(true);
		mCirclePaint.setStyle(Paint.Style.FILL);

		mTextPaint.setColor(mTextColor);
		mTextPaint.setStyle(Paint.Style.FILL);
		mTextPaint.setAntiAlias(true);
		mTextPaint.setTextSize(mTextSize);
	}

	private void setupBounds() {
		// For a 300x200 view with no padding, minValue is 200 and xOffset is 100, so 50 is added
		// on the left and right, giving a 200x200 square from (50,0) to (250,200).
		int minValue = Math.min(mWidth, mHeight);
		int xOffset = mWidth - minValue;
		int yOffset = mHeight - minValue;

		mPaddingTop = this.getPaddingTop() + (yOffset / 2);
		int paddingBottom = this.getPaddingBottom()
				+ (yOffset / 2);
		mPaddingLeft = this.getPaddingLeft() + (xOffset / 2);
		int paddingRight = this.getPaddingRight() + (xOffset / 2);

		mRectBounds = new RectF(mPaddingLeft, mPaddingTop, mWidth - paddingRight,
				mHeight - paddingBottom);

		// The rim and arcs are stroked on this rectangle, inset by the bar width; with barWidth 20
		// the example becomes (70,20)-(230,180).
		mCircleBounds = new RectF(mPaddingLeft + mBarWidth, mPaddingTop
				+ mBarWidth, mWidth - paddingRight - mBarWidth,
				mHeight - paddingBottom - mBarWidth);
		// In the example, mFullRadius = (300-50-20)/2 = 115 and mCircleRadius = 115-20+1 = 96.
		mFullRadius = (mWidth - paddingRight - mBarWidth) / 2;
		mCircleRadius = mFullRadius - mBarWidth + 1;
	}

	private void parseAttributes(TypedArray typedArray) {
		// getDimension returns pixels, truncated to int here; the current field value is the
		// fallback.
		mBarWidth = (int) typedArray.getDimension(
				R.styleable.ProgressWheel_barWidth,
				mBarWidth);

		mBarColor = typedArray.getColor(
				R.styleable.ProgressWheel_barColor,
				mBarColor);

		mTextSize = (int) typedArray.getDimension(
				R.styleable.ProgressWheel_textSize,
				mTextSize);

		mTextColor = typedArray.getColor(
				R.styleable.ProgressWheel_textColor,
				mTextColor);

		mCurrentProgress = typedArray.getInt(
				R.styleable.ProgressWheel_progress, 0);

		if (typedArray.hasValue(R.styleable.ProgressWheel_text)) {
			setText(typedArray.getString(R.styleable.ProgressWheel_text));
		}

		mRimColor = typedArray.getColor(
				R.styleable.ProgressWheel_rimColor, mRimColor);

		mCircleColor = typedArray.getColor(
				R.styleable.ProgressWheel_circleColor, mCircleColor);

		typedArray.recycle();
	}


	@Override
	protected void onDraw(Canvas canvas) {
		// The rotation applies to the whole canvas, so the rim, arcs and text all turn about the
		// view centre.
		if (mTextDisDegrees != Integer.MIN_VALUE) {
			canvas.rotate(mTextDisDegrees, mWidth / 2, mHeight / 2);
		}
		super.onDraw(canvas);

		// 绘制大圆
		canvas.drawArc(mCircleBounds, 360, 360, false, mRimPaint);

		// Without a start offset, the arc begins at -90, which is the top of the circle.
		if (mStartOffset != Integer.MIN_VALUE) {
			if(mMultiProgressArray != null && mBarColorArray != null) {
				int length = mMultiProgressArray.length;
				float startOffest = mStartOffset;
				for(int i = 0; i < length; i++) {
					if(i > 0) {
						// Each segment starts where the previous one ended; with start 0 and
						// values {25,75}, the second segment starts at 90 and sweeps 270. Past
						// 360, one turn is subtracted.
						startOffest += (360 * mMultiProgressArray[i - 1] / mMaxProgress);
						if(startOffest > 360) {
							startOffest = startOffest - 360;
						}
					}
					// The bar paint's colour is overwritten for each segment and keeps the last
					// one afterwards.
					mBarPaint.setColor(mBarColorArray[i]);
					canvas.drawArc(mCircleBounds, 
							startOffest, 
							(float)(360 * mMultiProgressArray[i] / mMaxProgress), 
							false, 
							mBarPaint);
				}
			} else {
				canvas.drawArc(mCircleBounds, mStartOffset, 360 * mCurrentProgress / mMaxProgress, false, mBarPaint);
			}
		} else {
			canvas.drawArc(mCircleBounds, -90, 360 * mCurrentProgress / mMaxProgress, false, mBarPaint);
		}
		// The centre in the example is (160/2+20+50, 160/2+20+0) = (150,100), matching the view
		// centre.
		canvas.drawCircle(mCircleBounds.width() / 2f + mBarWidth
				+ mPaddingLeft, mCircleBounds.height() / 2f + mBarWidth
				+ mPaddingTop, mCircleRadius, mCirclePaint);

		if(mTextDisDegrees != Integer.MIN_VALUE && mContent != null) {
			Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
			float textWidth = mTextPaint.measureText(mContent);
			float baseX = getWidth() / 2 - textWidth / 2;
			// 计算文字基线位置
			float baseY = getHeight() / 2 - (fontMetrics.ascent + fontMetrics.descent)
					/ 2;
			canvas.drawText(mContent, baseX, baseY, mTextPaint);
		} else {
			int offsetNum = 0;
			float offset = 0;
			for (String text : mSplitText) {
				offset = mTextPaint.measureText(text) / 2;
				// Lines are spaced mTextSize apart, and the block is shifted up by
				// (n-1)*(mTextSize/2) using integer division; three lines at size 20 land at
				// offsets -20, 0 and +20.
				canvas.drawText(
						text,
						getWidth()
						/ 2
						- offset,
						getHeight()
						/ 2
						+ mTextSize
						* offsetNum
						- (mSplitText.length - 1)
						* (mTextSize / 2),

						mTextPaint);
				offsetNum++;
			}
		}
	}

	public void setProgress(int progress, int barColor, boolean isAnimation) {
		// A barColor of 0 keeps the current colour.
		if(barColor != 0) {
			mBarColor = barColor;
			mBarPaint.setColor(mBarColor);
		}
		// Resetting the maximum to 100 treats the value as a percentage and replaces any total set
		// by setMultiProgress.
		mMaxProgress = 100F;
		if(isAnimation) {
			if(mThreadePools == null) {
				mThreadePools = Executors.newSingleThreadExecutor();
			}
			if(mRunnable == null) {
				mRunnable = new AnimationRunnable();
			}
			// Because the runnable is shared, the new target also replaces the one read by a
			// queued or running pass.
			mRunnable.setMaxProgress(progress);
			mThreadePools.execute(mRunnable);
		} else {
			mCurrentProgress = progress;
			invalidate();
		}
	}

	public float getProgress() {
		return mCurrentProgress;
	}

	public void setText(String text) {
		setText(text, 0);
	}
	
	public void setText(String text, float degrees) {
		// Any call replaces the rotation marker, so onDraw then draws mContent as one centred line
		// and rotates the canvas.
		mTextDisDegrees = degrees;
		mContent = text;
		mSplitText = text.split("\n");
		invalidate();
	}

	public void setBarWidth(int barWidth) {
		mBarWidth = barWidth;
		// Only the bar stroke changes; the rim stroke and the bounds keep the old width until the
		// next size change.
		mBarPaint.setStrokeWidth(mBarWidth);
		invalidate();
	}

	public void setTextSize(int textSize) {
		mTextSize = textSize;
		mTextPaint.setTextSize(mTextSize);
		invalidate();
	}

	public void setCircleColor(int circleColor) {
		mCircleColor = circleColor;
		mCirclePaint.setColor(mCircleColor);
		invalidate();
	}

	public void setRimColor(int rimColor) {
		mRimColor = rimColor;
		mRimPaint.setColor(mRimColor);
		invalidate();
	}

	public void setTextColor(int textColor) {
		mTextColor = textColor;
		mTextPaint.setColor(mTextColor);
		invalidate();
	}

	public void setStartOffset(int startOffSet) {
		// This does not invalidate; the new offset appears on the next redraw.
		mStartOffset = startOffSet;
	}

	public void setMultiProgress(double[] progressArray, int[] barColorArray) {
		int length = progressArray.length;
		// The maximum becomes the sum of the array; {30,20,50} gives 100, and each segment sweeps
		// 360*value/sum.
		mMaxProgress = 0;
		for(int i = 0; i < length; i++) {
			mMaxProgress += progressArray[i];
		}
		// For an empty or non-positive total, the method returns without storing the arrays, but
		// mMaxProgress keeps that total.
		if(mMaxProgress <= 0) {
			return;
		}
		mMultiProgressArray = progressArray;
		mBarColorArray = barColorArray;
		invalidate();
	}

	private class AnimationRunnable implements Runnable {

		int mProgress = 0;

		public void setMaxProgress(int progress) {
			mProgress = progress;
		}
		@Override
		public void run() {
			try {
				// The animation waits one second before it starts.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			if(mProgress > 0) {
				// The loop counts from 0 to the target inclusive, about 20 ms per step, and uses
				// postInvalidate because it runs off the UI thread.
				for(int i = 0; i <= mProgress; i++) {
					mCurrentProgress = i;
					postInvalidate();
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
					}
				}
			}
		}
	}
}
