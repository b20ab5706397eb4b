/*
 * Converts a QuantityContainerCore to and from JSON holding an objectId, an objectVersion and a
 * quantities array of id/data wrappers. Reading runs readField for each key, then validate checks
 * type and version, then build turns the collected wrappers back into a core that keeps the stored
 * ids. Writing goes the other way through writeJson.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class QuantityContainerSerializer extends JsonModel {
	private String objectId = null;
	private Version objectVersion = null;
	private List<QuantityWrapper> quantities = null;
	
	public QuantityContainerSerializer() {}
	
	/**
	 * Fixed type marker, written as objectId and required verbatim on read.
	 */
	public final static String TYPE = "a36a1c89-27a0-4ccf-88da-6c1fabe68e52";
	public final static Version MAX_VERSION = new Version("1.0.0");

	
	/**
	 * Writes properties only, so the caller supplies the enclosing object, as RadioMapSerializer
	 * does under quantityInfo.
	 */
	public static void writeJson(JsonWriter writer, QuantityContainerCore core) 
			throws JsonWriteException, IOException {
		writer.writeRaw("\n");
		writer.writeProperty("objectId", TYPE);
		writer.writeRaw("\n");
		writer.writeProperty("objectVersion", core.version.toString());
		writer.writeRaw("\n");
		writer.beginArray("quantities");
		List<QuantityId> keys = new ArrayList<QuantityId>(core.idToQuantity.keySet());
		// Sorting by id gives a stable output order whatever the map's hash order.
		Collections.sort(keys);
		for (QuantityId id : keys) {
			Quantity quant = core.idToQuantity.get(id);
			QuantityData data = core.quantities.getData(quant);
			// Each entry needs data in the container for its quantity. The wrapper carries the id
			// so that readers can restore the same numbering.
			QuantityWrapper wrapper = data.wrap(id);
			new QuantityWrapperSerializer().writeObject(writer, wrapper);
			writer.writeRaw("\n");
		}
		writer.endArray();
	}

	/**
	 * Meant to run after validate, since quantities must be non-null. A repeated id or quantity
	 * makes the later wrapper win in the maps.
	 */
	@Override
	public final JsonObject build()
			throws SLIndoorLocationException {
		QuantityContainer quantities = new QuantityContainer();
		Map<QuantityId, Quantity> idToQuantity = new HashMap<QuantityId, Quantity>();
		Map<Quantity, QuantityId> quantityToId = new HashMap<Quantity, QuantityId>();
		for (QuantityWrapper q : this.quantities) {
			QuantityData data = q.data;
			quantities.add(data);
			idToQuantity.put(q.id, data.getQuantity());
			quantityToId.put(data.getQuantity(), q.id);
		}
		return new QuantityContainerCore(quantities, idToQuantity, quantityToId);
	}

	/**
	 * Checks in order: objectId is present and equals TYPE, objectVersion is present and equals
	 * MAX_VERSION, then quantities is present. An empty array passes.
	 */
	@Override
	public final void validate() 
			throws SLMissingJsonFieldException, SLIncompatibleVersionException {
		if (this.objectId == null) {
			throw new SLIncompatibleVersionException("objectId missing");
		} else if (!this.objectId.equals(TYPE)) {
			throw new SLIncompatibleVersionException("wrong objectId");
		} else if (this.objectVersion == null) {
			throw new SLIncompatibleVersionException("objectVersion missing");
		} else if (!this.objectVersion.equals(MAX_VERSION)) {
			throw new SLIncompatibleVersionException("wrong objectVersion");
		} else if (this.quantities == null) {
			throw new SLMissingJsonFieldException("quantities missing");
		}
	}
	
	@Override
	public final void writeJson(JsonWriter writer, JsonObject obj)
			throws JsonWriteException, IOException {
		writeJson(writer, (QuantityContainerCore)obj);
	}
	
	/**
	 * Returns true only for the three known keys. Any other key's value is skipped and false is
	 * returned.
	 */
	@Override
	public final boolean readField(String objectKey, JsonReader reader)
			throws JsonWriteException, IOException, SLIndoorLocationException, 
			SLIncompatibleVersionException {
		boolean pass = false;
		if ("objectId".equals(objectKey)) {
			pass = true;
			this.objectId = reader.nextString();
		} else if ("objectVersion".equals(objectKey)) {
			pass = true;
			this.objectVersion = new Version(reader.nextString());
		} else if ("quantities".equals(objectKey)) {
			pass = true;
			
			this.quantities = new ArrayList<QuantityWrapper>(); 
	        while (reader.next() != JsonToken.END_ARRAY) {
	        	QuantityWrapper qd = (QuantityWrapper)new QuantityWrapperSerializer().parse(reader);
	        	this.quantities.add(qd);
			}
		} else {
			if (reader.peekValue() != null) {
				reader.skipValue();
			}
		}
		return pass;
	}
}
