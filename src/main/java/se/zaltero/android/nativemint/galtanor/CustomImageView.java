/*
 * Pans the image with one finger and pinch-zooms it with two, then draws a position marker over it
 * that follows the same zoom and pan. The touch listener builds each new matrix from a copy saved
 * when the gesture starts. It also records the overall scale in totalScale. onDraw reads that
 * matrix and totalScale to turn pos, uncertaintyRadius and heading from image pixels into view
 * pixels. Callers set those public fields, and they are read again on every draw.
 */
package se.zaltero.android.nativemint.galtanor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.galtanor.slutilities.type.SLHeadingStatus;
import com.galtanor.slutilities.type.SLPixelPoint2D;

import se.zaltero.android.nativemint.leadingage.Activity_GaltanorMap;

public class CustomImageView extends ImageView{

	public Activity_GaltanorMap delegate;

	public boolean displayPosition = true;
	private float scale = 1.0f;
	/**
	 * The matrix's x scale after the latest pinch, used for marker positions and sizes; it stays 1
	 * until the first zoom.
	 */
	private float totalScale =1.0f;
	public SLPixelPoint2D pos;
	public SLHeadingStatus headingStatus;
	public double heading;
	public double uncertaintyRadius;
	Paint blue; // for painting the position marker
	private Matrix matrix;
	private Matrix savedMatrix;
	/**
	 * Reused buffer for the nine matrix entries; indexes 2 and 5 hold the x and y translation.
	 */
	private float matrixValues[];
	private float startX;
	private float startY;
	private float oldDist;
	private float midX, midY;
	/**
	 * Gesture state: MOVE events change the matrix only in DRAG or ZOOM.
	 */
	private int mode = NONE;
	
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	private static final int NONE = 0;

	public CustomImageView(Context context) {
		super(context);
		init(context);
	}

	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CustomImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	protected void init(Context context)
	{
		// The default marker sits at image pixel (100,100) with radius 10, and draws no heading
		// line until headingStatus is CONFIRMED.
		pos = new SLPixelPoint2D(100,100);
		uncertaintyRadius = 10;
		heading = 0;
		headingStatus = SLHeadingStatus.UNCONFIRMED;

		// Initialize the matrix to map the image coordinates to view coordinates.
		matrix= new Matrix();
		savedMatrix = new Matrix();
		matrixValues = new float[9];
		// initialize the paint for the position marker
		blue = new Paint();
		blue.setColor(Color.BLUE);
		blue.setAlpha(255);
		blue.setStrokeWidth(2);
		blue.setStyle(Style.STROKE);
        
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Masking removes the pointer-index bits, so a second finger's down or up event
				// matches the POINTER cases.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
		        case MotionEvent.ACTION_DOWN:
		            //Save the current matrix and assign the image view to DRAG mode
		            savedMatrix.set(matrix);
		            startX = event.getX();
		            startY = event.getY();
		            mode = DRAG;
		            break;
		        case MotionEvent.ACTION_POINTER_DOWN:
		            //Save the image view to ZOOM mode and get a reference point in the center of the gesture two fingers.
		            oldDist = spacing(event);
		            // Fingers closer than 10 px do not start a zoom, which keeps newDist/oldDist
		            // from blowing up; the mode stays DRAG.
		            if (oldDist > 10f) {
		                savedMatrix.set(matrix);
		                midX = (event.getX(0) + event.getX(1)) / 2;
		                midY = (event.getY(0) + event.getY(1)) / 2;
		                mode = ZOOM;
		            }
		            break;
		        case MotionEvent.ACTION_UP:
		        case MotionEvent.ACTION_POINTER_UP:
		            //Set DRAG mode to NONE mode
		            mode = NONE;
		            break;
		        case MotionEvent.ACTION_MOVE:
		            if (mode == DRAG) {
		                //perform drag by adding distance between current position and initial dragging position
		            	matrix.set(savedMatrix);
		                matrix.postTranslate(event.getX() - startX, event.getY() - startY);
		                setImageMatrix(matrix);
		            }
		            else if (mode == ZOOM) {
		                float newDist = spacing(event);
		                if (newDist > 10f) {
		                    matrix.set(savedMatrix);
		                    // Scale is measured from the start of the pinch: fingers going from
		                    // 100 px to 150 px apart give 1.5, applied around the midpoint.
		                    scale = newDist / oldDist;
		                	matrix.postScale(scale, scale,midX,midY);   
		        			matrix.getValues(matrixValues);
		                    // Only translate and scale are used, so MSCALE_X is the total zoom.
		                    totalScale = matrixValues[Matrix.MSCALE_X];
		                    setImageMatrix(matrix);
		                } 
		            }
		            break;
		    }
				// Returning true consumes the events, so the view keeps getting MOVE and UP.
				return true;
			}
		});

	}

    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
        if(displayPosition)
        {
        	matrix.getValues(matrixValues);
        	// Example: x 100 at totalScale 2 with translation 30 gives view x 230.
        	float pixelPositionX = (float) (pos.getX() * totalScale + matrixValues[2]);
            float pixelPositionY = (float) (pos.getY() *totalScale + matrixValues[5]);
            float pixelRadius =(float) (uncertaintyRadius)*totalScale;
        	
        	// The style must be reset because the previous draw left it as FILL.
        	blue.setStyle(Style.STROKE);
            canvas.drawCircle(pixelPositionX,pixelPositionY,pixelRadius, blue);
            if(headingStatus==SLHeadingStatus.CONFIRMED)
            {
	            // Heading is in degrees, and 0 points right; the line is 20 image px long, and
	            // since screen y grows downward, positive angles turn clockwise.
	            float lineLengthX =(float) (20*Math.cos(heading*Math.PI/180))*totalScale;
	            float lineLengthY =(float) (20*Math.sin(heading*Math.PI/180))*totalScale;
	            canvas.drawLine(pixelPositionX, pixelPositionY, pixelPositionX + lineLengthX, pixelPositionY + lineLengthY, blue);
            }
            blue.setStyle(Style.FILL);
            // The centre dot stays 5 px whatever the zoom.
            canvas.drawCircle(pixelPositionX, pixelPositionY,5, blue);
        }        
    }
    
    // Determine the space between the first two fingers
	   private float spacing(MotionEvent event) {
	      float x = event.getX(0) - event.getX(1);
	      float y = event.getY(0) - event.getY(1);
	      return (float)Math.sqrt(x * x + y * y);
	   }
}
