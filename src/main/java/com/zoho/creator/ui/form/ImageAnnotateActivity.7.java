package com.zoho.creator.ui.form;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import com.zoho.creator.ui.form.base.android.FormContainerActivity;

import java.util.ArrayList;

/**
 * Hosts annotation views; each DrawView draws one shape (rectangle, oval, line or arrow) chosen by
 * its viewType.
 */
public class ImageAnnotateActivity extends FormContainerActivity {
	/**
	 * Multiplies every pixel offset, stroke width and handle size in onDraw, so shapes keep the
	 * same look across screen densities. A value of 0 collapses strokes and handles to nothing.
	 */
	public static float scale;

	/*
	 * Holds the state of one annotation (shape points, colors, sizes, focus flags)
	 * and paints the chosen shape with its corner handles in onDraw.
	 */
	public class DrawView extends View {
		/**
		 * The rectangle and oval branches draw only once points[3] is set, and then read all four
		 * entries, so points[0] to points[2] must be non-null by that time.
		 */
		Point[] points = new Point[4];
		private ArrayList<ColorBall> colorballs = new ArrayList<ColorBall>();
		private Paint paint;
		boolean hasGainedFocus = true;
		int windowwidth = getWindowManager().getDefaultDisplay().getWidth();
		int windowheight = getWindowManager().getDefaultDisplay().getHeight();

		boolean isDraggable = false;
		int viewType = 1;
		int cx = 200;
		int cy = 200;
		int cr = (int) (20 * 2);

		RectF r = new RectF(0, 0, 0, 0);
		int left = 0;
		int right = 0;
		int top = 0;
		int bottom = 0;

		int thresoldX = 0;
		int thresoldY = 0;
		Path path = new Path();
		Path arrowHeadPath = new Path();
		int arrowWidth = 0;
		int arrowHeight = 0;
		float area = 0;
		String colorCode = "#000000";
		int endPointX = 0;
		int endPointY = 0;
		int startPointX = 0;
		int startPointY = 0;
		int width = 0;
		int height = 0;
		int viewleft = 0;
		int viewright = 0;
		int viewtop = 0;
		int viewbottom = 0;
		RectF rectF = new RectF();
		Region region = new Region();
		Region tempRegion = new Region();
		Paint paintt = new Paint();
		PathMeasure pm = new PathMeasure();

		int position = 0;
		long time1 = 0;

		int colorType = 5;
		String transparentCode = "#20000000";
		/**
		 * Captures the activity's shapeSize when the view is built, so a later change to shapeSize
		 * leaves existing shapes at their old stroke width. onDraw branches on the values 2, 4, 6
		 * and 8.
		 */
		int shapeSizeforEachElement = shapeSize;

		/**
		 * A value of -1 means no distance is recorded. setLength always stores -1 for a
		 * non-editable view.
		 */
		float distFromTouchPoint = -1;
		boolean isNonEditableView = false;

		/**
		 * Ignores the given length when the view is non-editable, so such views never report a
		 * touch distance.
		 */
		public void setLength(float length) {
			if (!isNonEditableView) {
				this.distFromTouchPoint = length;
			} else {
				this.distFromTouchPoint = -1;
			}
		};

		public float getLength() {
			return distFromTouchPoint;
		};

		RectF getRectF() {
			return rectF;
		};
		public Paint getPaint() {
			return paint;
		}

		public void setColorBalls(ArrayList<ColorBall> balls) {
			colorballs = balls;

		}

		public ArrayList<ColorBall> getColorBalls() {
			return colorballs;
		}

		public void setCircleX(int x) {
			cx = x;

		}

		public void setCircleY(int y) {
			cy = y;
		}

		public void setCircleRadius(int r) {
			cr = r;
		}

		public void setArrowWidth(int width) {
			arrowWidth = width;
		}
		public int getArrowWidth() {
			return arrowWidth;
		}
		public void setArrowHeight(int height) {
			arrowHeight = height;
		}
		public int getArrowHeight() {
			return arrowHeight;
		}

		public void setPoints(Point[] aross) {
			points = aross;
		}

		public Point[] getPoints() {
			return points;
		}
		public void setHasGainedFocus(boolean hasGainedFocus) {
			this.hasGainedFocus = hasGainedFocus;
		}
		/**
		 * Non-editable views always report an area of 0.
		 */
		void setArea(float area) {
			if (!isNonEditableView) {
				this.area = area;
			} else {
				this.area = 0;
			}
		}
		float getArea() {
			return this.area;
		};

		void setColorCode(String code) {
			colorCode = code;
		}
		void setStartPointX(int x) {
			startPointX = x;
		}
		void setStartPointY(int y) {
			startPointY = y;
		}
		void setEndPointX(int x) {
			endPointX = x;
		}
		void setEndPointY(int y) {
			endPointY = y;
		}

		Region getRegion() {
			return region;
		}
		Region getTempRegion() {
			return tempRegion;
		}

		/**
		 * Type 5 is the default and matches the initial colorCode and transparentCode. Any other
		 * value updates colorType but keeps the previous colors. Each transparent code has an
		 * alpha byte of 0x20, so the focus fill is drawn at about 12% opacity over the image.
		 */
		void setColorCode(int type) {
			colorType = type;

			if (type == 1) {
				colorCode = "#FF0000";
				transparentCode = "#20FB1B2E";

			} else if (type == 2) {
				colorCode = "#0CFF00";
				transparentCode = "#2029FC2E";

			} else if (type == 3) {
				colorCode = "#013EFB";
				transparentCode = "#20364EFA";

			} else if (type == 4) {
				colorCode = "#FFFF09";
				transparentCode = "#20F7FD37";

			} else if (type == 5) {
				colorCode = "#000000";
				transparentCode = "#20000000";

			}

		}
		public DrawView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
		}

		/**
		 * Paint holds no state from earlier frames that matters, because each branch sets its
		 * style, width and color before drawing. paint is never assigned in the code shown, so it
		 * must be set before the first draw.
		 */
		@Override
		protected void onDraw(Canvas canvas) {
			paint.setAntiAlias(true);
			paint.setDither(true);
			paint.setStrokeJoin(Paint.Join.ROUND);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.parseColor(colorCode));

			if (viewType == 1) {
				if (points[3] != null) {

					// Takes the bounding box of the four corner points, so dragging handles past
					// each other still gives a valid left/top/right/bottom.
					left = points[0].x;
					top = points[0].y;
					right = points[0].x;
					bottom = points[0].y;

					for (int i = 1; i < points.length; i++) {
						left = left > points[i].x ? points[i].x : left;
						right = right < points[i].x ? points[i].x : right;
						top = top > points[i].y ? points[i].y : top;
						bottom = bottom < points[i].y ? points[i].y : bottom;
					}
					paint.setAntiAlias(true);
					paint.setDither(true);
					paint.setStrokeJoin(Paint.Join.ROUND);
					paint.setStyle(Paint.Style.STROKE);

					// A focused rectangle first gets a translucent fill, so the stroke drawn next
					// sits on top of it.
					if (hasGainedFocus) {
						paint.setStyle(Paint.Style.FILL);
						paint.setStrokeWidth(2 * scale);
						paint.setColor(Color.parseColor(transparentCode));
						canvas.drawRect(left, top, right, bottom, paint);

					}

					paint.setStyle(Paint.Style.STROKE);
					paint.setStrokeWidth(shapeSizeforEachElement * scale);
					paint.setColor(Color.parseColor(colorCode));
					// Insets the stroke by about half its width beyond 2, so thicker borders grow
					// inward and stay inside the handle box. For width 6 at scale 2: 12px stroke,
					// 4px inset. Any size other than 2, 4 or 6 uses the 3-unit inset.
					if (shapeSizeforEachElement == 2) {
						canvas.drawRect(left, top, right, bottom, paint);
					} else if (shapeSizeforEachElement == 4) {
						canvas.drawRect(left + 1 * scale, top + 1 * scale, right - 1 * scale, bottom - 1 * scale, paint);
					} else if (shapeSizeforEachElement == 6) {
						canvas.drawRect(left + 2 * scale, top + 2 * scale, right - 2 * scale, bottom - 2 * scale, paint);
					} else {
						canvas.drawRect(left + 3 * scale, top + 3 * scale, right - 3 * scale, bottom - 3 * scale, paint);
					}

					if (hasGainedFocus) {
						for (int i = 0; i < colorballs.size(); i++) {
							ColorBall ball = colorballs.get(i);

							// Each handle is a 20-unit square centred on its ball. For example, at
							// scale 1.5 a ball at (100,100) gets bounds (85,85)-(115,115).
							cornerBall.setBounds(ball.getX() - (int) (10 * scale), ball.getY() - (int) (10 * scale), ball.getX() + (int) (10 * scale), ball.getY() + (int) (10 * scale));
							cornerBall.draw(canvas);

						}
					}

				}

			} else if (viewType == 2) {

				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(Color.parseColor(colorCode));
				paint.setStrokeWidth(2 * scale);

				if (points[3] != null) {

					left = points[0].x;
					top = points[0].y;
					right = points[0].x;
					bottom = points[0].y;

					for (int i = 1; i < points.length; i++) {
						left = left > points[i].x ? points[i].x : left;
						right = right < points[i].x ? points[i].x : right;
						top = top > points[i].y ? points[i].y : top;
						bottom = bottom < points[i].y ? points[i].y : bottom;
					}
					paint.setAntiAlias(true);
					paint.setDither(true);
					paint.setStrokeJoin(Paint.Join.ROUND);
					paint.setStyle(Paint.Style.STROKE);

					paint.setStrokeWidth(2 * scale);
					paint.setColor(Color.parseColor(colorCode));
					if (hasGainedFocus) {
						canvas.drawRect(left, top, right, bottom, paint);

						paint.setStyle(Paint.Style.FILL);
						paint.setStrokeWidth(2 * scale);
						paint.setColor(Color.parseColor(transparentCode));

						// The translucent fill is inset 3 units, so it stays inside the bounding
						// rectangle stroke.
						r.left = left + 3 * scale;
						r.top = top + 3 * scale;
						r.right = right - 3 * scale;
						r.bottom = bottom - 3 * scale;

						canvas.drawOval(r, paint);
						for (int i = 0; i < colorballs.size(); i++) {
							ColorBall ball = colorballs.get(i);

							Drawable drawable = getResources().getDrawable(R.drawable.cornerball);

							drawable.setBounds(ball.getX() - (int) (10 * scale), ball.getY() - (int) (10 * scale), ball.getX() + (int) (10 * scale),
									ball.getY() + (int) (10 * scale));
							drawable.draw(canvas);

						}
					}

					paint.setStyle(Paint.Style.STROKE);
					paint.setStrokeWidth(shapeSizeforEachElement * scale);
					paint.setColor(Color.parseColor(colorCode));

					// Sizes other than 2, 4, 6 and 8 leave r as set in the previous frame or in
					// the focus block. An unfocused oval of such a size then uses a stale
					// rectangle.
					if (shapeSizeforEachElement == 2) {
						r.left = left + 3 * scale;
						r.top = top + 3 * scale;
						r.right = right - 3 * scale;
						r.bottom = bottom - 3 * scale;
					} else if (shapeSizeforEachElement == 4) {
						r.left = left + 4 * scale;
						r.top = top + 4 * scale;
						r.right = right - 4 * scale;
						r.bottom = bottom - 4 * scale;
					} else if (shapeSizeforEachElement == 6) {
						r.left = left + 5 * scale;
						r.top = top + 5 * scale;
						r.right = right - 5 * scale;
						r.bottom = bottom - 5 * scale;
					} else if (shapeSizeforEachElement == 8) {
						r.left = left + 6 * scale;
						r.top = top + 6 * scale;
						r.right = right - 6 * scale;
						r.bottom = bottom - 6 * scale;
					}
					canvas.drawOval(r, paint);

				}

			} else if (viewType == 3) {
				// When focused, a white line 3 units wider is drawn first, which shows as a halo
				// around the colored line drawn after it.
				if (hasGainedFocus) {
					paint.setStrokeWidth((shapeSizeforEachElement + 3) * scale);
					paint.setColor(Color.parseColor("#FFFFFF"));
					path.reset();
					path.setFillType(Path.FillType.EVEN_ODD);
					path.moveTo(startPointX, startPointY);
					path.lineTo(endPointX, endPointY);

					canvas.drawPath(path, paint);

					paint.setAntiAlias(true);
					paint.setDither(true);
					paint.setStrokeJoin(Paint.Join.ROUND);
					paint.setStyle(Paint.Style.STROKE);
					paint.setColor(Color.parseColor(colorCode));

				}
				paint.setStrokeWidth(shapeSizeforEachElement * scale);

				path.reset();
				path.setFillType(Path.FillType.EVEN_ODD);
				path.moveTo(startPointX, startPointY);
				path.lineTo(endPointX, endPointY);

				canvas.drawPath(path, paint);

				if (hasGainedFocus) {
					for (int i = 0; i < colorballs.size(); i++) {
						ColorBall ball = colorballs.get(i);

						Drawable drawable = getResources().getDrawable(R.drawable.cornerball);

						drawable.setBounds(ball.getX() - (int) (10 * scale), ball.getY() - (int) (10 * scale), ball.getX() + (int) (10 * scale), ball.getY()
								+ (int) (10 * scale));
						drawable.draw(canvas);

					}
				}

			} else if (viewType == 4) {
				if (hasGainedFocus) {
					paint.setStrokeWidth((shapeSizeforEachElement + 3) * scale);
					paint.setColor(Color.parseColor("#FFFFFF"));
					path.reset();
					arrowHeadPath.reset();
					path.setFillType(Path.FillType.EVEN_ODD);
					path.moveTo(startPointX, startPointY);
					path.lineTo(endPointX, endPointY);
					// Angle from start to end. The arrow head's two sides lie at ±30° (PI/6) from
					// the reversed shaft direction.
					double angle = Math.atan2((float) endPointY - startPointY, (float) endPointX - startPointX);

					canvas.drawPath(path, paint);

					paint.setStrokeWidth(shapeSizeforEachElement * scale);
					// Pushes the halo head 3 units past the end point and makes it 25 units long
					// versus 20, so the white outline shows all round the colored head.
					float arrowPointX = (float) (endPointX + 3 * scale * Math.cos(angle));
					float arrowPointY = (float) (endPointY + 3 * scale * Math.sin(angle));

					arrowHeadPath.setFillType(Path.FillType.EVEN_ODD);
					arrowHeadPath.moveTo(arrowPointX, arrowPointY);
					arrowHeadPath.lineTo((float) (arrowPointX - 25 * scale * Math.cos(angle - (Math.PI / 6))), (float) (arrowPointY - 25 * scale * Math.sin(angle - (Math.PI / 6))));
					arrowHeadPath.lineTo((float) (arrowPointX - 25 * scale * Math.cos(angle + (Math.PI / 6))), (float) (arrowPointY - 25 * scale * Math.sin(angle + (Math.PI / 6))));
					arrowHeadPath.lineTo(arrowPointX, arrowPointY);

					canvas.drawPath(arrowHeadPath, paint);

					paint.setAntiAlias(true);
					paint.setDither(true);
					paint.setStrokeJoin(Paint.Join.ROUND);
					paint.setStyle(Paint.Style.STROKE);
					paint.setColor(Color.parseColor(colorCode));

				}
				paint.setStrokeWidth(shapeSizeforEachElement * scale);

				path.reset();
				arrowHeadPath.reset();

				path.setFillType(Path.FillType.EVEN_ODD);
				path.moveTo(startPointX, startPointY);
				path.lineTo(endPointX, endPointY);
				double angle = Math.atan2((float) endPointY - startPointY, (float) endPointX - startPointX);

				canvas.drawPath(path, paint);
				// Fills the head after the shaft is stroked. The style stays FILL_AND_STROKE until
				// the next onDraw resets it.
				paint.setStyle(Paint.Style.FILL_AND_STROKE);

				arrowHeadPath.setFillType(Path.FillType.EVEN_ODD);
				arrowHeadPath.moveTo(endPointX, endPointY);
				arrowHeadPath.lineTo((float) (endPointX - 20 * scale * Math.cos(angle - (Math.PI / 6))), (float) (endPointY - 20 * scale * Math.sin(angle - (Math.PI / 6))));
				arrowHeadPath.lineTo((float) (endPointX - 20 * scale * Math.cos(angle + (Math.PI / 6))), (float) (endPointY - 20 * scale * Math.sin(angle + (Math.PI / 6))));
				arrowHeadPath.close();

				canvas.drawPath(arrowHeadPath, paint);
				// Pads the shaft's bounds by 30px on every side, unscaled, as a clip for region.
				// region then holds the shaft path for hit tests. An exactly horizontal or
				// vertical shaft has zero-area bounds, so this padding keeps the clip non-empty.
				path.computeBounds(rectF, true);
				rectF.set(rectF.left - 30, rectF.top - 30, rectF.right + 30, rectF.bottom + 30);
				tempRegion.set((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom);

				region.setPath(path, tempRegion);
				path.close();

				if (hasGainedFocus) {
					for (int i = 0; i < colorballs.size(); i++) {
						ColorBall ball = colorballs.get(i);

						Drawable drawable = getResources().getDrawable(R.drawable.cornerball);

						drawable.setBounds(ball.getX() - (int) (10 * scale), ball.getY() - (int) (10 * scale), ball.getX() + (int) (10 * scale), ball.getY()
								+ (int) (10 * scale));

						drawable.draw(canvas);
					}
				}

			}

		}
		public void setIsNonEditableView(boolean isNonEditableView) {
			this.isNonEditableView = isNonEditableView;
		}
		public boolean isNonEditableView() {
			return this.isNonEditableView;
		}
	}
	Drawable cornerBall = null;
	int shapeSize = 2;
}
