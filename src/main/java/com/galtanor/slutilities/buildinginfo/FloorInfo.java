/*
 * Parses one floor object from a streaming JSON reader into an immutable record, then converts
 * between geographic coordinates and bitmap pixels for that floor. Conversions project the point
 * onto a local flat plane in meters around bitmapLocation, rotate it by bitmapOrientation, scale
 * it by pixelsPerMeter and shift it by bitmapOffset; the two converters are exact inverses of each
 * other, apart from rounding. Heading and length helpers use the same orientation and scale.
 * BuildingInfo calls parseFloorInfo once for each element of its floors array and keys the results
 * by getFloorNr.
 */
package com.galtanor.slutilities.buildinginfo;

import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.GeoCoordinate2D;
import com.galtanor.slutilities.type.SLCoordinate2D;
import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;
import com.galtanor.slutilities.type.SLPixelPoint2D;

import java.io.IOException;

import unnamed.Coordinate;
import unnamed.JsonReader;
import unnamed.JsonToken;

/**
 * FloorInfo is a POJO which holds Bitmap and Coordinate information for each floor of a location.
 * 
 */
public class FloorInfo{
	
	/**
	 * Counts fields read within one floor object; going past this limit throws instead of looping
	 * on a malformed or endless stream.
	 */
	private static final int MAX_AMOUNT_OF_PARSING_ITERATIONS = 10000;
	
	// Earth radius in meters used for the local flat projection
	private static final double EARTH_RADIUS = 6.3674446571225E06;
	
	/**
	 * Converts a radian offset to degrees in the pixel-to-coordinate direction, where the forward
	 * direction multiplies by Math.PI / 180.0 instead.
	 */
	private static final double RAD_TO_DEG = 57.29577951308232;
	
	private String floorName;
	private FloorNr floorNr;
	
	/**
	 * Geographic anchor of the projection: the point whose local plane offset is zero.
	 */
	private SLCoordinate2D bitmapLocation;
	
	/**
	 * Pixel position that the anchor maps to.
	 */
	private SLPixelPoint2D bitmapOffset;
	
	/**
	 * Rotation in degrees between the local plane and the bitmap axes; it is also used by the
	 * heading conversions.
	 */
	private double bitmapOrientation;
	
	private double pixelsPerMeter;
	/**
	 * Read from JSON but not required; stays 0 when absent, and no conversion uses it.
	 */
	private int xMaxPixels;
	private int yMaxPixels;
	
	private String bitmapFilename;
	
	private FloorInfo(String floorName, FloorNr floorNr, String bitmapFilename,
			SLCoordinate2D bitmapLocation, SLPixelPoint2D bitmapOffset, double bitmapOrientation,
			double pixelsPerMeter, int xMaxPixels, int yMaxPixels){
		
		this.floorName = floorName;
		this.floorNr = floorNr;
		this.bitmapLocation = bitmapLocation;
		this.bitmapOffset = bitmapOffset;
		this.bitmapOrientation = bitmapOrientation;
		this.pixelsPerMeter = pixelsPerMeter;
		this.xMaxPixels = xMaxPixels;
		this.yMaxPixels = yMaxPixels;
		this.bitmapFilename = bitmapFilename;
	}
	
	/**
	 * Expects the reader to sit on the START_OBJECT of a floor and leaves it on the matching
	 * END_OBJECT. Each pass reads a field name, steps onto its value and dispatches, so any nested
	 * fromJson call must end on the last token of its value or the loop misreads the next field.
	 */
	public static FloorInfo parseFloorInfo(JsonReader jsonReader)
			throws IOException, SLJsonProcessingException, SLIncompatibleVersionException{
		
		String floorName = null;
		FloorNr floorNr = null;
		
		SLCoordinate2D bitmapLocation = null;
		
		SLPixelPoint2D bitmapOffset = null;
		
		// Boxed so that null can mark an absent field; a plain double would default to 0 and pass
		// the checks.
		Double bitmapOrientation = null;
		
		Double pixelsPerMeter = null;
		int xMaxPixels = 0;
		int yMaxPixels = 0;
		
		String bitmapFilename = null;
		int iterationCount = 0;
		while(jsonReader.nextToken() != JsonToken.END_OBJECT){
			iterationCount++;
			if (iterationCount <= MAX_AMOUNT_OF_PARSING_ITERATIONS)
			{
				String fieldName = jsonReader.getCurrentName();
				
				jsonReader.nextToken();
				
				if ("bitmapLocation".equals(fieldName)){
					
					bitmapLocation = SLCoordinate2D.fromJson(jsonReader);
				}
				else if ("bitmapOffset".equals(fieldName)){
					
					bitmapOffset = SLPixelPoint2D.fromJson(jsonReader);
				}
				else if ("bitmapOrientation".equals(fieldName)){
					
					bitmapOrientation = jsonReader.getDoubleValue();
				}
				else if ("bitmapFilename".equals(fieldName)){
					
					bitmapFilename = jsonReader.getText();
				}
				else if ("floorNr".equals(fieldName)){
					
					floorNr = new FloorNr(jsonReader.getIntValue());
				}
				else if ("floorName".equals(fieldName)){
					
					floorName = jsonReader.getText();
				}
				else if ("pixelsPerMeter".equals(fieldName)){
					
					pixelsPerMeter = jsonReader.getDoubleValue();
				}
				else if ("xMaxPixels".equals(fieldName)){
					
					xMaxPixels = jsonReader.getIntValue();
				}
				else if ("yMaxPixels".equals(fieldName)){
					
					yMaxPixels = jsonReader.getIntValue();
				}
				else {
					// skipChildren steps over a nested object or array; for a scalar value the
					// reader is already on it and the next loop pass moves on.
					System.out.println("Unrecognized field '" + fieldName + "'!");
					jsonReader.skipChildren();
				}
			}
			else{
				
				throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");
			}
		}
		
		
		// Checked in a fixed order, so only the first missing field is reported.
		if (floorName == null){
		
			throw new SLMissingJsonFieldException("floorName field is missing");
		}
		if (floorNr == null){
			
			throw new SLMissingJsonFieldException("floorNr field is missing");
		}
		if (bitmapFilename == null){
			
			throw new SLMissingJsonFieldException("bitmapFilename field is missing");
		}
		if (bitmapLocation == null){
			
			throw new SLMissingJsonFieldException("bitmapLocation field is missing");
		}
		if (bitmapOffset == null){
			
			throw new SLMissingJsonFieldException("bitmapOffset field is missing");
		}
		if (bitmapOrientation == null){
			
			throw new SLMissingJsonFieldException("bitmapOrientation field is missing");
		}
		if (pixelsPerMeter == null){
			
			throw new SLMissingJsonFieldException("pixelsPerMeter field is missing");
		}
		
		FloorInfo retValue = new FloorInfo(floorName, floorNr, bitmapFilename, bitmapLocation, bitmapOffset, bitmapOrientation, pixelsPerMeter, xMaxPixels, yMaxPixels);
		
		return retValue;
	}
	
	/**
	 * Convert a coordinate to a 2D pixel coordinate in this map
	 * 
	 * @param suggestedCoordinate the 2D coordinate to translate to a 2D pixel coordinate
	 * @return the resulting 2D pixel coordinate
	 */
	public SLPixelPoint2D SLCoordinate2DToSLPixelPoint2D(SLCoordinate2D suggestedCoordinate){
		
		GeoCoordinate2D geoCoordinate = getBitmapLocation();
		// The local plane x axis points north, as meters of latitude difference, and y points
		// west, as the negated longitude difference shrunk by the cosine of the anchor latitude.
		// Example: a point 0.001 degrees north of the anchor gives x = 0.001 * π / 180 *
		// 6367444.66 ≈ 111.1 m and y = 0.
		double xCoordinate = ((suggestedCoordinate.getLatitude()-geoCoordinate.getLatitude()) * Math.PI / 180.0) * EARTH_RADIUS;
		double yCoordinate = (-(suggestedCoordinate.getLongitude()-geoCoordinate.getLongitude()) * Math.PI / 180.0) * EARTH_RADIUS * Math.cos(geoCoordinate.getLatitude()* Math.PI / 180.0);
		
		Coordinate coordinate = new Coordinate(xCoordinate, yCoordinate);
		
		// Rotates the plane point by the orientation, then negates, scales and offsets it.
		// Continuing the example with orientation 0, 10 pixels per meter and offset (100, 200):
		// xPixel = 100 and yPixel = -(111.1) * 10 + 200 ≈ -911, so north maps to smaller pixel y.
		double xPixel = -(coordinate.getX() * Math.sin(getBitmapOrientation()* Math.PI / 180.0) + coordinate.getY() * Math.cos(getBitmapOrientation()* Math.PI / 180.0)) * getPixelsPerMeter() + getBitmapOffset().getX();
		
		double yPixel = -(coordinate.getX() * Math.cos(getBitmapOrientation()* Math.PI / 180.0) - coordinate.getY() * Math.sin(getBitmapOrientation()* Math.PI / 180.0)) * getPixelsPerMeter() + getBitmapOffset().getY();
		
		return new SLPixelPoint2D(xPixel, yPixel);
	}
	
	/**
	 * Convert a pixel coordinate to a 2D coordinate.
	 * 
	 * @param suggestedPixel the pixel to convert
	 * @return the resulting 2D coordinate
	 */
	public SLCoordinate2D SLPixelPoint2DToSLCoordinate2D(SLPixelPoint2D suggestedPixel){
		
		// Undoes the offset and scale of the forward transform. Pixel y feeds the north axis and
		// pixel x feeds the west axis; a pixelsPerMeter of 0 makes both values infinite or NaN.
		double xCoordinate = (getBitmapOffset().getY() - suggestedPixel.getY()) / getPixelsPerMeter();
		double yCoordinate = (getBitmapOffset().getX() - suggestedPixel.getX()) / getPixelsPerMeter();
		
		// Applies the transposed rotation matrix, which recovers the plane point exactly because
		// the forward rotation is orthonormal.
		double xCoord = xCoordinate * Math.cos(getBitmapOrientation()* Math.PI / 180.0) + yCoordinate * Math.sin(getBitmapOrientation()* Math.PI / 180.0);
		double yCoord = xCoordinate * (-Math.sin(getBitmapOrientation()* Math.PI / 180.0)) + yCoordinate * Math.cos(getBitmapOrientation()* Math.PI / 180.0);
		
		Coordinate coordinate = new Coordinate(xCoord, yCoord);
		
		
		GeoCoordinate2D geoCoordinate = getBitmapLocation();
		// Inverts the flat projection using the same radius and the same cosine of the anchor
		// latitude, so a pixel-to-coordinate-to-pixel round trip returns the starting pixel up to
		// floating-point error.
		double latitude = geoCoordinate.getLatitude() + RAD_TO_DEG * coordinate.getX() / (EARTH_RADIUS);
		double longitude = geoCoordinate.getLongitude() - coordinate.getY() * RAD_TO_DEG / ((EARTH_RADIUS) * Math.cos(geoCoordinate.getLatitude()* Math.PI / 180.0));
		
		geoCoordinate = new GeoCoordinate2D(latitude, longitude);
		
		return new SLCoordinate2D(geoCoordinate);
	}
	
	/**
	 * Inverse of magneticHeadingToBitmapHeading; neither method wraps its result into 0 to 360.
	 * Example: with orientation 30, a bitmap heading of 10 gives 130.
	 */
	public double bitmapHeadingToMagneticHeading(double bitmapHeading){
		
		return 90.0 + bitmapOrientation + bitmapHeading;
	}
	
	/**
	 * Doubles are compared by bit pattern, so NaN equals NaN while 0.0 and -0.0 differ, which
	 * matches the hashing in hashCode.
	 */
	@Override
	public boolean equals(Object obj){
		
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		FloorInfo other = (FloorInfo) obj;
		if (bitmapFilename == null){

			if (other.bitmapFilename != null) return false;
		}
		else if (!bitmapFilename.equals(other.bitmapFilename)) return false;
		if (bitmapLocation == null){

			if (other.bitmapLocation != null) return false;
		}
		else if (!bitmapLocation.equals(other.bitmapLocation)) return false;
		if (bitmapOffset == null){

			if (other.bitmapOffset != null) return false;
		}
		else if (!bitmapOffset.equals(other.bitmapOffset)) return false;
		if (Double.doubleToLongBits(bitmapOrientation) !=
				Double.doubleToLongBits(other.bitmapOrientation)) return false;
		if (floorName == null){

			if (other.floorName != null) return false;
		}
		else if (!floorName.equals(other.floorName)) return false;
		if (floorNr == null){

			if (other.floorNr != null) return false;
		}
		else if (!floorNr.equals(other.floorNr)) return false;
		if (Double.doubleToLongBits(pixelsPerMeter) !=
				Double.doubleToLongBits(other.pixelsPerMeter)) return false;
		if (xMaxPixels != other.xMaxPixels) return false;
		if (yMaxPixels != other.yMaxPixels) return false;
		return true;
	}
	
	public String getBitmapFilename(){
		
		return bitmapFilename;
	}
	
	public SLCoordinate2D getBitmapLocation(){
		
		return bitmapLocation;
	}
	
	public SLPixelPoint2D getBitmapOffset(){
		
		return bitmapOffset;
	}
	
	public double getBitmapOrientation(){
		
		return bitmapOrientation;
	}
	
	public String getFloorName(){
		
		return floorName;
	}
	
	public FloorNr getFloorNr(){
		
		return floorNr;
	}
	
	public double getPixelsPerMeter(){
		
		return pixelsPerMeter;
	}
	
	public int getxMaxPixels(){
		
		return xMaxPixels;
	}
	
	public int getyMaxPixels(){
		
		return yMaxPixels;
	}
	
	@Override
	public int hashCode(){
		
		final int prime = 31;
		int result = 1;
		result = prime * result + ((bitmapFilename == null)?0:bitmapFilename.hashCode());
		result = prime * result + ((bitmapLocation == null)?0:bitmapLocation.hashCode());
		result = prime * result + ((bitmapOffset == null)?0:bitmapOffset.hashCode());
		long temp;
		temp = Double.doubleToLongBits(bitmapOrientation);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime * result + ((floorName == null)?0:floorName.hashCode());
		result = prime * result + ((floorNr == null)?0:floorNr.hashCode());
		temp = Double.doubleToLongBits(pixelsPerMeter);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime * result + xMaxPixels;
		result = prime * result + yMaxPixels;
		return result;
	}
	
	/**
	 * With orientation 30, a magnetic heading of 130 gives -90 - 30 + 130 = 10, which reverses the
	 * earlier example.
	 */
	public double magneticHeadingToBitmapHeading(double magneticHeading){
		
		return -90.0 - bitmapOrientation + magneticHeading;
	}
	
	/**
	 * Convert a length in meters to a length in pixels according to this map
	 */
	public double metersToPixels(double meters){
		
		return getPixelsPerMeter() * meters;
	}
	
	/**
	 * Convert a length in pixels to a length in meters according to this map
	 */
	public double pixelsToMeters(double pixels){
		
		// Divides by the scale, so a scale of 0 gives infinity or NaN.
		return pixels / getPixelsPerMeter();
	}
	
	@Override
	public String toString(){
		String retString = "FloorInfo:\n";
		retString += "floorName: " + floorName + "\n";
		retString += "floorNr: " + floorNr + "\n";
		retString += "bitmapLocation: " + bitmapLocation + "\n";
		retString += "bitmapOffset: " + bitmapOffset + "\n";
		retString += "bitmapOrientation: " + bitmapOrientation + "\n";
		retString += "pixelsPerMeter: " + pixelsPerMeter + "\n";
		retString += "xMaxPixels: " + xMaxPixels + "\n";
		retString += "yMaxPixels: " + yMaxPixels + "\n";
		retString += "bitmapFilename: " + bitmapFilename + "\n";
		
		return retString;
	}
}
