/*
 * Describes a point on the network as a link id plus a distance along that link. parse reads one
 * JSON object's fields and writeJson emits the same two properties. equals and hashCode agree on
 * both fields.
 */
package unnamed;

import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public final class NetworkPosition {
	public LinkId linkId;
	public double distance;
	
	public NetworkPosition(LinkId linkId, double distance) {
		this.linkId = linkId;
		this.distance = distance;
	}
	
	public NetworkPosition(NetworkPosition tempNetworkPosition) {
		this.linkId = tempNetworkPosition.linkId;
		this.distance = tempNetworkPosition.distance;
	}

	/**
	 * Reads key/value pairs until the closing brace. A repeated key keeps its last value, unknown
	 * keys are skipped, and more than 1000 fields throws. Distance is boxed so that null marks it
	 * as absent, and a missing linkId is reported before a missing distance.
	 */
	public static NetworkPosition parse(JsonReader reader) 
			throws IOException, SLJsonProcessingException {
		String objectKey;
		LinkId linkId = null;
		Double distance = null;
		int iterationCounter = 0;
		while (reader.next() != JsonToken.END_OBJECT) {
            if (iterationCounter++ < 1000) {
            	objectKey = reader.nextName();
            	reader.next();
				if ("linkId".equals(objectKey)) {
					linkId = new LinkId(reader.nextInt());
				} else if ("distance".equals(objectKey)) {
					distance = reader.nextDouble();
				} else {
					if (reader.peekValue() != null) {
						reader.skipValue();
					}
				}
			} else {
				throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");
			}
		}
		
		if (linkId == null) {
			throw new SLMissingJsonFieldException("linkId object is missing");
		} else if (distance == null) {
			throw new SLMissingJsonFieldException("distance field is missing");
		}
		
		return new NetworkPosition(linkId, distance);
	}

	/**
	 * Writes only the two properties, so the caller must open and close the surrounding object.
	 */
	public final void writeJson(JsonWriter writer) 
			throws JsonWriteException, IOException {
		writer.writeProperty("linkId", linkId.value.intValue());
		writer.writeProperty("distance", distance);
	}
	
	/**
	 * The copy shares the same LinkId reference rather than copying it.
	 */
	@Override
	public final Object clone() throws CloneNotSupportedException {
		return new NetworkPosition(this.linkId, this.distance);
	}
	
	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		NetworkPosition other = (NetworkPosition) obj;
		// Comparing bit patterns makes NaN equal to NaN and keeps 0.0 and -0.0 distinct, which
		// matches hashCode.
		if (Double.doubleToLongBits(distance) != Double
				.doubleToLongBits(other.distance))
			return false;
		if (linkId == null) {
			if (other.linkId != null)
				return false;
		} else if (!linkId.equals(other.linkId))
			return false;
		return true;
	}

	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		long temp;
		temp = Double.doubleToLongBits(distance);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime * result + ((linkId == null) ? 0 : linkId.hashCode());
		return result;
	}

	@Override
	public final String toString() {
		return "NetPos" + ": linkId = " + linkId + ", distance = " + distance;
	}
}
