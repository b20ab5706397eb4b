/*
 * Holds one floor's transformation parameters: scale, rotation in radians, a geographic offset, a
 * local origin, the floor number and a level id. parse reads them from a JSON object in any order,
 * prints and skips unknown names, and requires all six before building the instance. MapCommunity
 * keys the result by its floor number.
 */
package unnamed;

import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.GeoCoordinate2D;
import com.galtanor.slutilities.type.SLCoordinate2D;
import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public final class MicelloTransformation {
    public double scale;

    public double rotationRad;

    public GeoCoordinate2D offset;

    public SLCoordinate2D origin;

    public FloorNr slFloorNr;

    public int micelloLevelId;

    private MicelloTransformation(FloorNr slFloorNr, int micelloLevelId, double scale, double rotationRad, GeoCoordinate2D offset, SLCoordinate2D origin) {
        this.slFloorNr = slFloorNr;
        this.micelloLevelId = micelloLevelId;
        this.scale = scale;
        this.rotationRad = rotationRad;
        this.offset = offset;
        this.origin = origin;
    }

    @Override
    public final String toString() {
        return "MicelloTransformation{" + "scale=" + scale + ", rotationRad=" + rotationRad + ", offset=" + offset + ", origin=" + origin
                + ", slFloorNr=" + slFloorNr + ", micelloLevelId=" + micelloLevelId + '}';
    }

    /**
     * The boxed locals stay null until their field is seen, which is how a missing field is
     * detected; they are unboxed only when the constructor runs.
     */
    public static MicelloTransformation parse(JsonReader reader) throws IOException, SLJsonProcessingException {
        FloorNr slFloorNr = null;
        Integer micelloLevelId = null;
        Double scale = null;
        Double rotationRad = null;
        GeoCoordinate2D offset = null;
        SLCoordinate2D origin = null;

        // Allows up to 10000 fields per object before parsing fails; a repeated name overwrites
        // the earlier value.
        for(int limit = 0; reader.peek() != JsonToken.END_OBJECT; ++limit) {
            if(limit >= 10000) {
                throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");
            }

            String name = reader.nextName();
            reader.peek();
            if(name.equals("slFloorNr")) {
                slFloorNr = new FloorNr(reader.nextInt());
            } else if(name.equals("micelloLevelId")) {
                micelloLevelId = reader.nextInt();
            } else if(name.equals("scale")) {
                scale = reader.nextDouble();
            } else if(name.equals("rotationRad")) {
                // Taken as given, with no degree-to-radian conversion, unlike the orientation read
                // in GeoReference.parse.
                rotationRad = reader.nextDouble();
            } else if(name.equals("offset")) {
                offset = GeoCoordinate2D.fromJson(reader);
            } else if(name.equals("origin")) {
                origin = SLCoordinate2D.fromJson(reader);
            } else {
                if(name != null) {
                    System.out.println("Unrecognized field \'" + name + "\'!");
                }

                if(reader.getCurrentValue() != null) {
                    reader.skipValue();
                }
            }
        }

        // Checks run in a fixed order, so only the first missing field is named; an object lacking
        // both scale and origin reports scale.
        if(slFloorNr == null) {
            throw new SLMissingJsonFieldException("slFloorNr field is missing");
        } else if(micelloLevelId == null) {
            throw new SLMissingJsonFieldException("micelloLevelId field is missing");
        } else if(scale == null) {
            throw new SLMissingJsonFieldException("scale field is missing");
        } else if(rotationRad == null) {
            throw new SLMissingJsonFieldException("rotationRad field is missing");
        } else if(offset == null) {
            throw new SLMissingJsonFieldException("offset field is missing");
        } else if(origin == null) {
            throw new SLMissingJsonFieldException("origin field is missing");
        } else {
            return new MicelloTransformation(slFloorNr, micelloLevelId, scale, rotationRad, offset, origin);
        }
    }
}
