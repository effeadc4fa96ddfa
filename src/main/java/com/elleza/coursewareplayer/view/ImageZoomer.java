/*
 * Lets an ImageView be dragged with one finger and pinch-zoomed with two by editing its image
 * matrix. After the first layout it records the view and drawable sizes and calls fixCenter, which
 * stretches the image to exactly fill the view at the top-left corner. Drags move the image only
 * when moveable is set; afterZoom sets it once the scaled image is larger than the view. Drag
 * offsets are clamped so the image edges never move inside the view. When a finger of a pinch
 * lifts, afterZoom refits the size, clamps the offset and stores the size in currWidth and
 * currHeight for later drags.
 */
package com.elleza.coursewareplayer.view;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

public class ImageZoomer implements View.OnTouchListener {
	/**
	 * Gesture modes for the mode field: NONE ignores moves, DRAG pans and ZOOM pinch-scales.
	 */
	static final int NONE = 0;  
    static final int DRAG = 1;  
    static final int ZOOM = 2;  
      
    private int viewWidth;  
    private int viewHeight;  
    private int imageWidth;  
    private int imageHeight;  
    /**
     * Scaled image size in pixels, rounded. Only afterZoom writes these, and the drag clamp reads
     * them.
     */
    private int currWidth;  
    private int currHeight;

    private ImageView imgview;  
      
    private Matrix matrix = new Matrix();  
    /**
     * The matrix as it was when the gesture began. Each move rebuilds the matrix from it, so
     * deltas from earlier move events do not pile up.
     */
    private Matrix savedMatrix = new Matrix();  
      
    int mode = NONE;  
      
    /**
     * Position of the first finger at ACTION_DOWN; drag deltas are measured from here.
     */
    PointF start = new PointF();  
    // 缩放起始中心点  
    PointF mid = new PointF();  
      
    /**
     * Finger spacing when the pinch began; the zoom factor is newDist / oldDist.
     */
    float oldDist = 1f;  
    // 是否能移动  
    private boolean moveable = false;  
      
    // 是否能够向左或向右移动  
    private boolean canleft = false;  
    /**
     * Both flags are cleared by fixCenter and set to moveable by afterZoom. A drag clears one of
     * them when it hits that horizontal edge, and sets both again in between.
     */
    private boolean canright = false;  
      
    /**
     * Image translation (left and top offset) captured at ACTION_DOWN.
     */
    PointF savedPoint = new PointF();  
      
      
    // 使图片居于中央也能用作ImageView初始化  
    public void fixCenter(){  
        boolean changed = false;  
          
        // Reads the matrix from the view and works out the image's on-screen size from its scale
        // values.
        matrix.set(imgview.getImageMatrix());  
        float[] values = new float[9];  
        matrix.getValues(values);  
          
        // 图片当前的宽和高  
        float scaleX = values[Matrix.MSCALE_X];  
        float scaleY = values[Matrix.MSCALE_Y];  
          
        // These locals shadow the currWidth and currHeight fields, so the fields keep their old
        // values here.
        float currWidth = imageWidth*scaleX;    
        float currHeight = imageHeight*scaleY;  
          
        // 图片实时宽高自适应  
        float scale = viewWidth/(float)currWidth;
        float scaleViewY = viewHeight/(float)currHeight;
        if (scale != 1f || scaleViewY != 1f) {  
            currWidth = currWidth * scale;  
            currHeight = currHeight * scaleViewY;  
            
            matrix.postScale(scale, scaleViewY);  
            matrix.getValues(values);  
            changed = true;  
        }  
          
        float y = values[Matrix.MTRANS_Y];  
        float x = values[Matrix.MTRANS_X];  
          
        // The target offset is always the origin, so the image is pinned to the top-left corner,
        // not centered.
        float targetX = 0;  
        float targetY = 0;  
          
        if (targetX != x || targetY != y) {  
            matrix.postTranslate(targetX - x, targetY - y);  
            changed = true;  
        }  
        if (changed) {  
            imgview.setImageMatrix(matrix);  
        }  
  
        // The image now matches the view, so dragging is off until afterZoom enables it.
        moveable = canleft = canright = false;
    }  
      
    /**
     * True only when the image can pan in both directions.
     */
    public boolean canMove(){  
        return canleft && canright;  
    }  
      
    // 两指之间的距离  
    private float spacing(MotionEvent event) {  
        // Reads pointer indices 0 and 1, so it must only run while at least two fingers are down.
        float x = event.getX(0) - event.getX(1);  
        float y = event.getY(0) - event.getY(1);  
        return (float)Math.sqrt(x * x + y * y);  
    }  
  
    private void midPoint(PointF point, MotionEvent event) {  
        float x = event.getX(0) + event.getX(1);  
        float y = event.getY(0) + event.getY(1);  
        // Example: fingers at (100,200) and (300,400) give a midpoint of (200,300).
        point.set(x / 2, y / 2);  
    }  
      
    /**
     * Copies the matrix's translation into p, leaving the scale out.
     */
    private void setPoint(Matrix matrix,PointF p){  
        float[] values = new float[9];  
        matrix.getValues(values);  
          
        float y = values[Matrix.MTRANS_Y];  
        float x = values[Matrix.MTRANS_X];  
          
        p.x = x;  
        p.y = y;  
    }  
      
    public ImageZoomer(ImageView iv) {  
        imgview = iv;  
        imgview.setOnTouchListener(this);  
  
        // 设置imagview的缩放类型  
        imgview.setScaleType(ImageView.ScaleType.MATRIX);  
  
        ViewTreeObserver vto = iv.getViewTreeObserver();    
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {    
                @SuppressWarnings("deprecation")
				@Override    
                public void onGlobalLayout() {    
                    // The listener removes itself, so sizing runs once. Later size changes of the
                    // view or drawable are not picked up.
                    imgview.getViewTreeObserver()    
                            .removeGlobalOnLayoutListener(this);    
                        
                    viewWidth = imgview.getWidth();    
                    viewHeight = imgview.getHeight();    
                      
                    // Needs a drawable to be set before the first layout pass.
                    imageWidth = imgview.getDrawable().getBounds().width();  
                    imageHeight = imgview.getDrawable().getBounds().height();  
                      
                    fixCenter(); 
                }    
            });    
    }  
      
    // 视图触摸  
    @Override  
    public boolean onTouch(View v, MotionEvent event) {  
        
        switch (event.getActionMasked()) {  
        			case MotionEvent.ACTION_DOWN:  
        				// 第一根手指按下  
        				v.performClick();  
                        // Snapshots the current matrix, the touch point and the image offset that
                        // later moves are measured from.
                        matrix.set(imgview.getImageMatrix());  
                        savedMatrix.set(matrix);  
                        start.set(event.getX(), event.getY());  
                       	setPoint(savedMatrix, savedPoint);  
                        mode = DRAG;  
        				break;
        				
        			// 非首次点击
        			case MotionEvent.ACTION_POINTER_DOWN:  
                        oldDist = spacing(event);  
	                    // Pinches that start with the fingers within 10 px are ignored. This keeps
	                    // newDist / oldDist from jumping for a tiny starting distance.
	                    if (oldDist > 10f) {  
	                        savedMatrix.set(matrix);  
	                        midPoint(mid, event);  
	                        mode = ZOOM;  
	                    }  
                        break;  
                      
                    // 多指中某一根手指离开屏幕  
                    case MotionEvent.ACTION_POINTER_UP:  
                        // Lifting either finger ends the gesture. The remaining finger does not
                        // pan again until a new ACTION_DOWN.
                        mode = NONE;  
                        afterZoom();  
                        break;  
                          
	                case MotionEvent.ACTION_MOVE:  
	                    if (mode == DRAG) {  
	                        if(moveable){  
	                            matrix.set(savedMatrix);  
	                              
	                            float moveX = event.getX() - start.x;  
	                            float moveY = event.getY() - start.y;  
	                            float maxLeft = 0;  
	                            float maxRight;  
	                            float maxTop = 0;  
	                              
	                            // atX is where the image's left edge would land after this move.
	                            float atX = savedPoint.x + moveX;  
	                              
	                            // maxRight is the lowest allowed left offset. Example: view 600,
	                            // image 900 gives -300; with saved x -100 and moveX -250, atX is
	                            // -350, so moveX becomes -200, the edge lands at -300 and canright
	                            // is cleared.
	                            maxRight = viewWidth - currWidth;  
	                            // A positive limit means the image is narrower than the view, so
	                            // it does not move horizontally.
	                            if (maxRight > 0) {  
	                                moveX = 0;  
	                            } else if (atX < maxRight) // 越过右面 向左移动什么都不作  
	                            {  
	                                moveX = maxRight - savedPoint.x;  
	                                canright = false;  
	                            }else if (atX>maxLeft) {    // 越过左面 向右移动什么都不作  
	                                moveX = maxLeft - savedPoint.x;  
	                                canleft = false;  
	                            }else {  
	                                canleft = canright = true;  
	                            }  
	                              
	                            // The same clamp is applied vertically, reusing atX and maxRight
	                            // for the top edge and the lowest allowed top offset.
	                            atX = savedPoint.y + moveY;  
	                            maxRight = viewHeight - currHeight;  
	                              
	                            if (maxRight > 0) {  
	                                moveY = 0;  
	                            } else if (atX < maxRight) {   // 越过下面 向上移动y=0  
	                                moveY = maxRight - savedPoint.y;  
	                            }else if (atX>maxTop) { // 越过上面 向下移动y=0
	                                moveY = maxTop - savedPoint.y;
	                            }
	                      
	                            matrix.postTranslate(moveX, moveY);  
	                        }  
	                          
	                    }else if (mode == ZOOM) {  
	                        float newDist = spacing(event);  
	                        if (newDist > 10f) {  
	                            matrix.set(savedMatrix);  
	                            // The scale is relative to the pinch start and is applied around
	                            // the starting midpoint. Example: spacing 100 to 150 gives 1.5. It
	                            // is not limited here; afterZoom corrects it when a finger lifts.
	                            float scale = newDist / oldDist;  
	                            matrix.postScale(scale, scale, mid.x, mid.y);  
	                        }  
	                    }
	                    
	                    // Applied on every move, even in NONE mode, where it re-sets the unchanged
	                    // matrix.
	                    imgview.setImageMatrix(matrix);  
	                    
	                    break;  
	        }                
          // Returning true consumes every event, so later MOVE and POINTER events keep coming to
          // this listener.
          return true;  
		  }
	  
	  
    public boolean canLeft() {  
	     return canleft;  
	}  
    
    public boolean canRight() {  
	     return canright;  
	}
    
    
	// 变焦后操作 自适应  
	private void afterZoom(){  
	boolean changed = false;  
	matrix.set(imgview.getImageMatrix());  
	float[] values = new float[9];  
	matrix.getValues(values);  
		// 图片当前的宽和高   
	float currScaleX = values[Matrix.MSCALE_X];  
	float currScaleY = values[Matrix.MSCALE_Y];  
	float width = imageWidth*currScaleX;    
	float height = imageHeight*currScaleY;  
	  
	// If either side is smaller than the view, both axes are reset to exactly the view size.
	// Example: 800x400 in a 600x500 view becomes 600x500 through factors 0.75 and 1.25.
	if (width < viewWidth || height < viewHeight) // 缩小  
	{               
	   float scale = viewWidth/width;
	   float scaleHeight = viewHeight/height;
	   width = width * scale;  
	   height = height * scaleHeight;
	   matrix.postScale(scale, scaleHeight);   
	   matrix.getValues(values);  
	   changed = true;  
     }  
	               
	float y = values[Matrix.MTRANS_Y];  
	float x = values[Matrix.MTRANS_X];  
	    
	float targetX = x;
	float targetY = y;
	// Keeps the offset within [viewWidth - width, 0]. Example: width 900 in a 600 view turns x =
	// 50 into 0 and x = -400 into -300. When the sizes are equal, the only allowed value is 0.
	float maxX = 0;
	float minX = viewWidth - width;
	if (targetX>maxX) {  
	   targetX = 0;  
	}else if (targetX<minX) {  
	   targetX = minX;  
	}  
	float maxY = 0;
	float minY = viewHeight - height;
	if (targetY>maxY) {  
	   targetY = 0;  
	}else if (targetY<minY) {  
	   targetY = minY;  
	}  
	  
	if (targetX != x || targetY != y) {  
	   matrix.postTranslate(targetX - x, targetY - y); // 只要有一个不满足  调整图片位置  
	   changed = true;  
	}
	              
	if (changed) {  
	   imgview.setImageMatrix(matrix);  
	}  

	 // Rounded sizes are stored for the drag clamp in onTouch.
	 currHeight = Math.round(height);  
	 currWidth = Math.round(width);  
	  
	 // 图片大于视图时才能拖动  
	 moveable  = (currHeight > viewHeight || currWidth>viewWidth);  
	 // A larger image enables panning in both directions until a drag hits an edge.
	 canleft = canright = moveable;  
}
	
}
