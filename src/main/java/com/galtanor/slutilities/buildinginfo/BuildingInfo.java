package com.galtanor.slutilities.buildinginfo;

import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.SLCoordinate2D;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;
import com.galtanor.slutilities.type.SLPixelPoint2D;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.JsonReader;
import unnamed.JsonReaderFactory;
import unnamed.JsonToken;
import unnamed.MapInfo;

/**
 * Building info is a POJO which loads the mapInfo file and provides all map belonging data such as PixelParameters, OriginCoordinates and floor names.
 */
public class BuildingInfo{
	
	/**
	 * Caps the loop passes in parseBuildingInfo, one per top-level field; the 1001st field aborts
	 * parsing with SLJsonProcessingException.
	 */
	private static final int MAX_AMOUNT_OF_PARSING_ITERATIONS = 1000;
	
	private MapInfo mapInfo;
	
	private Map<FloorNr, FloorInfo> floors;
	private List<FloorNr> floorOrder;
	
	protected BuildingInfo(){};
	
	private BuildingInfo(MapInfo mapInfo, Map<FloorNr, FloorInfo> floors, List<FloorNr> floorOrder){
		
		this.mapInfo = mapInfo;
		this.floors = floors;
		this.floorOrder = floorOrder;
	}
	
	/**
	 * The public constructors parse into a temporary instance and copy it through here. A new
	 * MapInfo is built, but the floors map and floorOrder list are the same instances as in the
	 * source.
	 */
	private BuildingInfo(BuildingInfo buildingInfo){
		
		this(new MapInfo(buildingInfo.mapInfo), buildingInfo.floors, buildingInfo.floorOrder);
	}
	
	public BuildingInfo(File file) throws SLJsonProcessingException, IOException, SLIncompatibleVersionException{
		
		this(parseBuildingInfoFromStream(new FileInputStream(file)));
	}
	
	public BuildingInfo(InputStream buildingInfoStream) throws SLJsonProcessingException, IOException, SLIncompatibleVersionException{
		
		this(parseBuildingInfoFromStream(buildingInfoStream));
	}
	
	public BuildingInfo(String buildingInfoString) throws SLJsonProcessingException, IOException, SLIncompatibleVersionException{
		
		this(parseBuildingInfoFromString(buildingInfoString));
	}
	
	private static BuildingInfo parseBuildingInfoFromString(String inputString)
			throws SLJsonProcessingException, IOException, SLIncompatibleVersionException {
		
		// Encoded as UTF-8 so the reader gets bytes rather than characters.
		ByteArrayInputStream inputStream = new ByteArrayInputStream(inputString.getBytes("UTF-8"));
		
		JsonReader jsonReader = new JsonReaderFactory().createReader(inputStream);
		
		
		BuildingInfo buildingInfo = parseBuildingInfo(jsonReader);
		
		
		jsonReader.close();
		return buildingInfo;
	}
	
	private static BuildingInfo parseBuildingInfo(JsonReader jsonReader)
			throws IOException, SLJsonProcessingException, SLIncompatibleVersionException {
		
		Map<FloorNr, FloorInfo> floors = null;
		List<FloorNr> floorOrder = new ArrayList<FloorNr>();
		MapInfo mapInfo = null;
		String name = null;
		String dataDate = null;
		String venueId = null;
		String mapId = null;
		String mapVersionId = null;
		String versionName = null;
		
		// Consumes the root object's opening token so each loop pass starts on a field name; the
		// loop stops at the root's closing END_OBJECT.
		jsonReader.nextToken();
		int iterationCount = 0;
		while(jsonReader.nextToken() != JsonToken.END_OBJECT){
			iterationCount = iterationCount + 1;
			
			if (iterationCount <= MAX_AMOUNT_OF_PARSING_ITERATIONS){
				
				String fieldName = jsonReader.getCurrentName();
				
				// Moves from the field name to its value; every branch below reads the value from
				// this position.
				jsonReader.nextToken();
				
				if ("mapInfo".equals(fieldName)){
					
					mapInfo = MapInfo.fromJson(jsonReader);
				}
				else if ("floors".equals(fieldName)){
					
					floors = new HashMap<>();
					
					// Each step lands on the start of one floor object, which parseFloorInfo reads
					// to its end. floorOrder records floors in array order, and a floorNr seen
					// twice aborts parsing.
					while(jsonReader.nextToken() != JsonToken.END_ARRAY ){
						
						FloorInfo floor = FloorInfo.parseFloorInfo(jsonReader);
						FloorNr floorNr = floor.getFloorNr();
						if(!floors.containsKey(floorNr)){
							
							floors.put(floorNr, floor);
							floorOrder.add(floorNr);
						}
						else {
							
							throw new SLJsonProcessingException("Parsing failure. Duplicated floors.");
						}
						
					}
				}
				else if ("name".equals(fieldName)){
					
					name = jsonReader.getText();
				}
				else if ("dataDate".equals(fieldName)){
					
					dataDate = jsonReader.getText();
				}
				else if ("venueId".equals(fieldName)){
					
					venueId = jsonReader.getText();
				}
				else if ("mapId".equals(fieldName)){
					
					mapId = jsonReader.getText();
				}
				else if ("mapVersionId".equals(fieldName)){
					
					mapVersionId = jsonReader.getText();
				}
				else if ("versionName".equals(fieldName)){
					
					versionName = jsonReader.getText();
				}
				else if (jsonReader.getCurrentToken() != null){
					
					jsonReader.skipChildren();
				}
			}
			else {
				
				throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");
			}
		}
		
		// Without a mapInfo object, the flat fields name, dataDate, venueId, mapId and
		// mapVersionId must all be present to build one; versionName may be absent.
		if (mapInfo == null){
			
			if ((name != null) && (dataDate != null) && (venueId != null)
					&& (mapId != null) && (mapVersionId != null)){
				
				mapInfo = new MapInfo(name, dataDate, venueId, mapId, mapVersionId, versionName);
			}
			else{
				
				throw new SLMissingJsonFieldException("mapInfo field is missing");
			}
		}
		
		// An empty floors array passes this check and gives a building with no floors.
		if ((mapInfo != null) && (floors != null)){
			
			return new BuildingInfo(mapInfo, floors, floorOrder);
		}
		else{
			
			throw new SLMissingJsonFieldException("floors field is missing");
		}
	}
	
	private static BuildingInfo parseBuildingInfoFromStream(InputStream inputStream)
			throws IOException, SLJsonProcessingException, SLIncompatibleVersionException {
		
		JsonReader jsonReader = new JsonReaderFactory().createReader(inputStream);
		
		try {
			BuildingInfo buildingInfo = parseBuildingInfo(jsonReader);
			return buildingInfo;
		}
		finally {
			jsonReader.close();
		}
	}
	
	/**
	 * Convert an SLCoordinate3D to a 2D pixel coordinate in this map
	 * 
	 * @param suggestedCoordinate the 3D coordinate to translate to a 2D pixel coordinate
	 * @return the resulting 2D pixel coordinate
	 */
	public SLPixelPoint2D SLCoordinate3DToSLPixelPoint2D(SLCoordinate3D suggestedCoordinate){
		
		// Throws NullPointerException if the coordinate's floor is not in this building, since
		// getFloorInfo then returns null.
		return getFloorInfo(suggestedCoordinate.getFloorNr()).SLCoordinate2DToSLPixelPoint2D(suggestedCoordinate.getCoordinate2D());
	}
	
	/**
	 * Convert a pixel coordinate to an SLCoordinate3D.
	 * 
	 * @param suggestedPixel the pixel to convert
	 * @param floorNr the floor that is contained in the resulting 3D coordinate
	 * @return the resulting 3D coordinate
	 */
	public SLCoordinate3D SLPixelPoint2DToSLCoordinate3D(SLPixelPoint2D suggestedPixel, FloorNr floorNr){
		
		// Same as above: an unknown floorNr ends in NullPointerException.
		SLCoordinate2D coord2D = getFloorInfo(floorNr).SLPixelPoint2DToSLCoordinate2D(suggestedPixel);
		
		return new SLCoordinate3D(coord2D, floorNr);
	}
	
	@Override
	public boolean equals(Object obj){
		
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		BuildingInfo other = (BuildingInfo) obj;
		// floorOrder is compared, so two buildings with the same floors in a different order are
		// not equal; hashCode uses the same three fields.
		if (floorOrder == null){

			if (other.floorOrder != null) return false;
		}
		else if (!floorOrder.equals(other.floorOrder)) return false;
		if (floors == null){

			if (other.floors != null) return false;
		}
		else if (!floors.equals(other.floors)) return false;
		if (mapInfo == null){

			if (other.mapInfo != null) return false;
		}
		else if (!mapInfo.equals(other.mapInfo)) return false;
		return true;
	}

	/**
	 * Gets the ordered list of all available floor numbers.
	 * @return List of all available floor numbers, in the order in which they were parsed
	 */
	public List<FloorNr> getAvailableFloorNrs(){
		
		// Returns the internal list; changes made by the caller alter this building.
		return floorOrder;
	}

	public FloorNr getDefaultFloorNr(){
		// No floors gives null; otherwise floorOrder is non-empty, as both are filled together
		// during parsing.
		if (floors.isEmpty() == true){

			return null;
		}
		List<FloorNr> availableFloors = getAvailableFloorNrs();

		// For this venue the middle floor is the default, otherwise the first one
		int offset = 0;
		if (mapInfo.venueId != null){

			if (mapInfo.venueId.equals("02456d88-e07d-4ca7-baec-72b00cd40e76")){

				// Middle index, rounding down: 5 floors give index 2, and 4 floors also give index
				// 2.
				offset = (int) Math.floor(availableFloors.size() / 2.0);
			}
		}
		return availableFloors.get(offset);
	}

	public FloorInfo getFloorInfo(FloorNr floorNr){
		
		return floors.get(floorNr);
	}

	public String getMapId(){

		return mapInfo.mapId;
	}

	public String getMapName(){

		return mapInfo.name;
	}

	/**
	 * Gets the floor number of the next higher floor.
	 * @param lastFloorNr the floor to start from
	 * @return FloorNr of the next higher floor. If the last floor is given, then the last floor is returned. If a non-existent floor is given, then null is returned.
	 */
	public FloorNr getNextFloorNrAbove(FloorNr lastFloorNr){
		
		FloorNr nextFloorNr;
		
		// Above means the next entry in parsed order, not a higher floor number. With order [0, 1,
		// 2], floor 1 gives 2, floor 2 gives 2 itself, and an unknown floor gives null.
		if (!floorOrder.contains(lastFloorNr)){
			
			nextFloorNr = null;
		}
		else {
			
			
			int nextIdx = floorOrder.indexOf(lastFloorNr) + 1;
			
			if (nextIdx < floorOrder.size()){
			
				nextFloorNr = floorOrder.get(nextIdx);
			}
			else{
				
				nextFloorNr = lastFloorNr;
			}
		}
		
		return nextFloorNr;
	}

	/**
	 * Gets the floor number of the next lower floor
	 * @param lastFloorNr the floor to start from
	 * @return FloorNr of the next lower floor. If the first floor is given then the first floor is returned. If a non-existent floor is given, then null is returned.
	 */
	public FloorNr getNextFloorNrBelow(FloorNr lastFloorNr){
		
		FloorNr nextFloorNr;
		
		// Mirror of getNextFloorNrAbove: with order [0, 1, 2], floor 1 gives 0 and floor 0 gives 0
		// itself.
		if (!floorOrder.contains(lastFloorNr)){
			
			nextFloorNr = null;
		}
		else {
			
			int nextIdx = floorOrder.indexOf(lastFloorNr) -1;
			
			if (nextIdx >= 0){
			
				nextFloorNr = floorOrder.get(nextIdx);
			}
			else{
				
				nextFloorNr = lastFloorNr;
			}
		}
		
		return nextFloorNr;
	}

	/**
	 * Gets the number of floors.
	 * @return Number of floors.
	 */
	public int getNumberOfFloors(){
		
		return floors.size();
	}

	@Override
	public int hashCode(){
		
		final int prime = 31;
		int result = 1;
		result = prime * result + ((floorOrder == null)?0:floorOrder.hashCode());
		result = prime * result + ((floors == null)?0:floors.hashCode());
		result = prime * result + ((mapInfo == null)?0:mapInfo.hashCode());
		return result;
	}
	
	public boolean isFloorAvailable(FloorNr floorNr){
		
		return floors.containsKey(floorNr);
	}
	
	@Override
	public String toString(){

		String retString = "BuildingInfo:\n";
		retString += "mapInfo: " +  mapInfo + "\n";
		retString += "floors: " + floors + "\n";
		retString += "floorOrder: " + floorOrder + "\n";

		return retString;
	}
}
