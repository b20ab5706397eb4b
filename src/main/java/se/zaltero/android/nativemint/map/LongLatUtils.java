package se.zaltero.android.nativemint.map;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;

import se.zaltero.android.nativemint.leadingage.Activity_Map;

public class LongLatUtils {
	private static String TAG = "LongLat";
	public static final LongLatUtils INSTANCE = new LongLatUtils();
	private static double longSpan; //the longitude part of the coordinate span of the unrotated map
	private static double latSpan; //the latitude part of the coordinate span of the unrotated map
	private double latTopRight = 0; // latitude of top right
	private double longTopRight = 0; //longitude of top right
	private static double longBottomLeft = 0;
	private static double latBottomLeft = 0;


	public LongLatUtils() {
		calculateSpan();
	}

	private void calculateSpan() { 

		latBottomLeft = 0;
		longBottomLeft = 0;

		latTopRight = Activity_Map.map.getBitmapHeight()*10*100;
		longTopRight = Activity_Map.map.getBitmapWidth()*10*100;

		longSpan = longTopRight - longBottomLeft; 
		if (longSpan < 0)
			longSpan = longSpan * -1;

		latSpan = latTopRight - latBottomLeft;	 
		if (latSpan < 0)
			latSpan = latSpan * -1; 


}


	 public Point getPointonScaledRotatedMap(double longitude, double latitude) 
	    { 
	        //recalculate the span from the current map bitmap
	        calculateSpan();  


	        //calculate the current position 
	        Point currentPosition = new Point((int)getXPixelPositionOnScaledMap(longitude),(int)getYPixelPositionOnScaledMap(latitude));


	        return currentPosition; 
	    }


	    /** 
	     * calculate the x position of the dot to display   
	     * 
	     * @return the x position in pixels on the scaled map
	     */ 
	    public float getXPixelPositionOnScaledMap(double currentlongitude) 
	    { 

	    	calculateSpan();

	        //represent the longitude made positive   
	        double longPosition = currentlongitude - longBottomLeft; // left is 0 

	        //make it positive if it is negative 
	        if (longPosition < 0) 
	            longPosition *= -1;  

	        //this is what percentage of the map the longitude position is from the left edge   
	        double procPos = longPosition / longSpan;   

	        //x pixel position calculation  
	        double mapWidth =  Activity_Map.map.getBitmapWidth();
	        double pixelXposition = (procPos * mapWidth);

	        return (float)pixelXposition*Activity_Map.scaleFactor;
	    } 


	    /** 
	     * calculate the y position of the dot to display 
	     * 
	     * @return the y position in pixels on the scaled map
	     * 
	     */
	    public float getYPixelPositionOnScaledMap(double currentLatitude) 
	    {

	    	calculateSpan();
	        double latPosition = currentLatitude - latBottomLeft; // bottom is 0


	        //make it positive if it is negative 
	        if (latPosition < 0) 
	            latPosition *= -1;  

	        double procPos = latPosition / latSpan;  

	        // y grows downwards on screen, latitude grows upwards
	        procPos = 1-procPos;

	        //y pixel position calculation  
	        double mapHeight = Activity_Map.map.getBitmapHeight();
	        double pixelYposition = (procPos * mapHeight);

	        return (float)pixelYposition*Activity_Map.scaleFactor - (Activity_Map.scaleFactor*25L);
	    }


	    /**   
	     *   
	     * @return  value       double value as integer. Point is removed. 
	     */ 
	    public int removePointFrom(double value) 
	    { 

	        boolean addzero = false;
	        //pad values shorter than 9 characters with a trailing zero
	        if(String.valueOf(value).length() < 9) 
	        {
	        	addzero =true;
	        }
	        else if (String.valueOf(value).length() == 9) 
	        {

	        }




	        String stringValue = String.valueOf(value); 

	        if(addzero) 
	        {

	            StringBuffer stringbuffer = new StringBuffer(stringValue); 
	            stringbuffer.insert(stringValue.length(), "0");  
	            stringValue = stringbuffer.toString(); 
	        } 

	        //remove the point 
	        stringValue = stringValue.replace(".", ""); 

	        return Integer.valueOf(stringValue);
	    }



	    public Point rotatePoint(float rotateThisMuch, Point point) {

	    	Matrix transform = new Matrix();
	    	RectF myRect = new RectF(Activity_Map.map.getIntXpos() - Activity_Map.map.getMapWidth()/2f, Activity_Map.map.getIntYpos() - Activity_Map.map.getMapHeight()/2f, Activity_Map.map.getIntXpos() + Activity_Map.map.getMapWidth()/2f, Activity_Map.map.getIntYpos() + Activity_Map.map.getMapHeight()/2f);	

	    	transform.mapRect(myRect);
	    	// rotate back around the centre of the map rect
	    	transform.setRotate(-rotateThisMuch, myRect.centerX(), myRect.centerY());
	        float[] pts = {point.x, point.y};
	        transform.mapPoints(pts);
	        Point newPoint = new Point((int)pts[0] , (int)pts[1]);

	        return newPoint;

	    }
}
