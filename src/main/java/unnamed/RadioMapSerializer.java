/*
 * Reads and writes a RadioMap as JSON in two layouts. The versioned layout carries objectId,
 * objectVersion, a quantityInfo object, a quantityData array of links decoded against
 * quantityInfo's ids, and optional monitoredRegions. The unversioned layout has a radioLinks array
 * parsed against a container built during reading. readField fills the fields, validate checks
 * them and sets container, and build assembles the RadioMap.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class RadioMapSerializer extends JsonModel {
	private String objectId = null;
	private Version objectVersion = null;
	private Map<LinkId, RadioLink> radioLinks = null;
	private RegionList monitoredRegions = null;
	private QuantityContainer container = null;
	private QuantityContainerCore quantityInfo = null;
	
	public RadioMapSerializer() {}
	
	public final static String TYPE = "0addd3f0-c593-46af-bb2d-78c2ac8f6f97";
	/**
	 * validate compares the read version to this exactly, while writeJson writes the map's own
	 * objectVersion. Only maps carrying 4.0.0 therefore read back.
	 */
	public final static Version MAX_VERSION = new Version("4.0.0");
	
	public static void writeJson(JsonWriter writer, RadioMap obj)
			throws JsonWriteException, IOException {
		writer.writeRaw("\n");
		writer.writeProperty("objectId", TYPE);
		writer.writeRaw("\n");
		writer.writeProperty("objectVersion", obj.objectVersion.toString());
		writer.writeRaw("\n");
		// A fresh core numbers the container's quantities in iteration order. The same core is
		// written as quantityInfo and handed to RadioLinkSerializer, so the link entries use
		// matching ids.
		QuantityContainerCore tempCore = new QuantityContainerCore(obj.container);
		writer.beginObject("quantityInfo");
		QuantityContainerSerializer.writeJson(writer, tempCore);
		writer.endObject();
		writer.writeRaw("\n");
		writer.beginArray("quantityData");
		List<LinkId> keys = new ArrayList<LinkId>(obj.radioLinks.keySet());
		// Links are written in ascending LinkId order.
		Collections.sort(keys);
		RadioLinkSerializer rlser = new RadioLinkSerializer(tempCore);
		for (LinkId i : keys) {
			rlser.writeObject(writer, obj.radioLinks.get(i));
			writer.writeRaw("\n");
		}
		writer.endArray();
		if (obj.monitoredRegions != null) {
			writer.writeRaw("\n");
			writer.beginObject("monitoredRegions");
			RegionListSerializer.writeJson(writer, obj.monitoredRegions);
			writer.endObject();
			writer.writeRaw("\n");
		}
	}

	/**
	 * Relies on validate having run first, because for the versioned layout container is only
	 * assigned there, from quantityInfo.
	 */
	@Override
	public final JsonObject build()
			throws SLIndoorLocationException {
		RadioMap result = new RadioMap(this.radioLinks, this.container);
		if (monitoredRegions != null) {
			result.monitoredRegions = this.monitoredRegions;
		}
		return result;
	}

	@Override
	public final void validate() 
			throws SLMissingJsonFieldException, SLIncompatibleVersionException {
		// A present objectId selects the versioned checks. Its absence means the unversioned
		// layout, which needs radioLinks and the container built while reading them.
		if (this.objectId != null) {
			if (this.objectId == null) {
				throw new SLIncompatibleVersionException("objectId missing");
			} else if (!this.objectId.equals(TYPE)) {
				throw new SLIncompatibleVersionException("wrong objectId");
			} else if (this.objectVersion == null) {
				throw new SLIncompatibleVersionException("objectVersion missing");
			} else if (!this.objectVersion.equals(MAX_VERSION)) {
				throw new SLIncompatibleVersionException("wrong objectVersion");
			} else if (this.radioLinks == null) {
				throw new SLMissingJsonFieldException("radioLinks object is missing");
			} else if (this.quantityInfo == null) {
				throw new SLMissingJsonFieldException("quantities object is missing");
			}
			@SuppressWarnings("unused")
			RegionList rl = this.monitoredRegions;
			this.container = quantityInfo.quantities;
		} else {
			if (this.radioLinks == null) {
				throw new SLMissingJsonFieldException("radioLinks object is missing");
			} else if (this.container == null) {
				throw new SLMissingJsonFieldException("quantities object is missing");
			}
			@SuppressWarnings("unused")
			RegionList rl = this.monitoredRegions;
		}
	}
	
	
	@Override
	public final void writeJson(JsonWriter writer, JsonObject obj)
			throws JsonWriteException, IOException {
		writeJson(writer, (RadioMap)obj);
	}
	
	@Override
	public final boolean readField(String objectKey, JsonReader reader)
			throws JsonWriteException, IOException, SLIndoorLocationException, 
			SLIncompatibleVersionException {
		boolean pass = false;
		// The counter is local, so each array gets its own limit of 1,000,000 entries.
		int iterationCounter = 0;
		if ("objectId".equals(objectKey)) {
			pass = true;
			this.objectId = reader.nextString();
		} else if ("objectVersion".equals(objectKey)) {
			pass = true;
			this.objectVersion = new Version(reader.nextString());
		} else if ("quantityInfo".equals(objectKey)) {
			pass = true;
			this.quantityInfo = (QuantityContainerCore)new QuantityContainerSerializer().parse(reader);
		} else if ("quantityData".equals(objectKey)) {
			pass = true;
			
			this.radioLinks = new HashMap<LinkId, RadioLink>();
			if (reader.peekValue() != JsonToken.START_ARRAY) {
				throw new SLJsonProcessingException("Parsing failed, radio map error.");
			}
			// quantityInfo must appear before quantityData in the input, because the links are
			// decoded against its ids.
			if (quantityInfo == null) {
            	throw new SLJsonProcessingException("Parsing failed, erronous radio map json representation.");		
			}
			while (reader.next() != JsonToken.END_ARRAY) {
	            if (iterationCounter++ < 1000000) {
					RadioLink rl = (RadioLink)new RadioLinkSerializer(quantityInfo).parse(reader);
					
					// A repeated linkId replaces the earlier link.
					radioLinks.put(rl.linkId, rl);
				} else {
	            	throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");
				}
			}
		} else if ("monitoredRegions".equals(objectKey)) {
			pass = true;
			this.monitoredRegions = (RegionList)new RegionListSerializer().parse(reader);
		} else if ("radioLinks".equals(objectKey)) {
			pass =  true;
			
			// Rejects the unversioned array when objectId or objectVersion has already been read.
			// Only keys read earlier are seen by this check.
			if (this.objectId != null || this.objectVersion != null) {
				throw new SLIncompatibleVersionException("incompatible radio map object");
			}
			
			this.radioLinks = new HashMap<LinkId, RadioLink>();
			this.container = new QuantityContainer();
			if (reader.peekValue() != JsonToken.START_ARRAY) {
				throw new SLJsonProcessingException("Parsing failed, radio map error.");
			}
	        while (reader.next() != JsonToken.END_ARRAY) {
	            if (iterationCounter++ < 1000000) {
					// Every link is parsed against the same container, which validate later
					// requires and build uses.
					RadioLink rl = RadioLink.parse(reader, container);
					
					radioLinks.put(rl.linkId, rl);
				} else {
	            	throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");
				}
			}
			
		}
		return pass;
	}
}
