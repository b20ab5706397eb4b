/*
 * Collects two version identifiers field by field from a JSON reader and checks that both arrived.
 * build then wraps them in an IndoorVersionInfoModel, and writeJson emits the same two names from
 * such a model.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public final class IndoorVersionInfo extends JsonModel {
	
	/**
	 * Both fields start null, which is how validate tells a field that never appeared in the
	 * input.
	 */
	private String sliVersionId = null;
	private String slnrVersionId = null;

	
	@Override
	public final JsonObject build() throws SLIndoorLocationException {
		IndoorVersionInfoModel model = new IndoorVersionInfoModel(
				sliVersionId,
				slnrVersionId);

		return model;
	}

	@Override
	public final void validate() throws SLMissingJsonFieldException {
		
		if (sliVersionId == null) {
			throw new SLMissingJsonFieldException("sliVersionId field is missing");
		}
		
		if (slnrVersionId == null) {
			throw new SLMissingJsonFieldException("slnrVersionId field is missing");
		}
	}

	/**
	 * The cast requires obj to be an IndoorVersionInfoModel; any other JsonObject throws
	 * ClassCastException.
	 */
	@Override
	public final void writeJson(JsonWriter writer, JsonObject obj) throws JsonWriteException, IOException {
		IndoorVersionInfoModel model = (IndoorVersionInfoModel) obj;

		writer.writeString("sliVersionId", model.sliVersionId);
		writer.writeString("slnrVersionId", model.slnrVersionId);
	}

	/**
	 * Returns false for any other name so the caller can handle that field. A repeated name
	 * overwrites the earlier value.
	 */
	@Override
	public final boolean readField(String fieldName, JsonReader reader) throws JsonWriteException, IOException, SLIndoorLocationException {
		
		boolean handled = true;
		
		if ("sliVersionId".equals(fieldName)) { 			
			sliVersionId = reader.readString();
		}
		else if ("slnrVersionId".equals(fieldName)) { 			
			slnrVersionId = reader.readString();
		}
		else {
			handled = false;
		}
		
		return handled;
	}
}
