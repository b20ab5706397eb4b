/*
 * Holds a route through a network as an ordered list of link ids with optional start and end
 * positions, read from and written to JSON. fromJson collects the fields and hands them to the
 * private constructor, which also keeps separate start and end positions built from the parsed
 * ones. resetToOriginal later rebuilds the current positions from those kept ones. The current
 * positions and the link list drive equals, hashCode and writeJson, while the kept originals
 * appear only in toString and resetToOriginal.
 */
package unnamed;

import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class NetworkPath {
    /**
     * Order matters: equals compares this as a list, so the same ids in another order make a
     * different path, and duplicate ids are kept.
     */
    private List<LinkId> linkIds;
    private NetworkPosition startPosition;
    private NetworkPosition endPosition;

    /* The original path required for reset, is stored here in the beginning. */
    private NetworkPosition originalStartPosition;
    private NetworkPosition originalEndPosition;


    /**
     * Private, and within this class fromJson is its only caller, so every instance comes from
     * JSON.
     */
    private NetworkPath(final List<LinkId> linkIds, final NetworkPosition startPosition, final NetworkPosition endPosition) {
        this.linkIds = linkIds;
        this.startPosition = startPosition;
        this.endPosition = endPosition;

        // create a copy for later reference for the resetToOriginal method.
        if (startPosition != null) {
            this.originalStartPosition = new NetworkPosition(startPosition);
        } else {
            this.originalStartPosition = null;
        }
        if (endPosition != null) {
            this.originalEndPosition = new NetworkPosition(endPosition);
        } else {
            this.originalEndPosition = null;
        }
    }

    public static NetworkPath fromJson(final JsonReader parser)
        throws IOException, SLJsonProcessingException {

        List<LinkId> linkIds = null;
        NetworkPosition startPosition = null;
        NetworkPosition endPosition = null;

        // infinite loop protector
        int iterationN = 0;
        int iterationThreshold = 1000;

        // Reads one field per pass until the closing brace; fields may come in any order, and a
        // repeated field overwrites the earlier value.
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            // protect against infinite loop
            if (iterationN++ >= iterationThreshold) {
                // The check uses the counter before it is incremented and sees 0 on the first
                // field, so fields 1 to 1000 are read and the 1001st field throws.
                throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");
            }

            String fieldName = parser.nextName();

            parser.nextToken();

            if ("startPosition".equals(fieldName)) {
                startPosition = NetworkPosition.parse(parser);
            } else if ("endPosition".equals(fieldName)) {
                endPosition = NetworkPosition.parse(parser);
            } else if ("linkIdSequence".equals(fieldName)) {
                linkIds = new ArrayList<LinkId>();
                // Each array element becomes one LinkId in document order; an empty array yields
                // an empty but non-null list, which passes the check below.
                while (parser.nextToken() != JsonToken.END_ARRAY) {
                    linkIds.add(new LinkId(parser.nextInt()));
                }

            } else {
                // unknown field ignore
                if (parser.peekValue() != null) {
                    parser.skipValue();
                }
            }
        }
        // Only the link sequence is required; an absent startPosition or endPosition stays null,
        // which writeJson, equals and hashCode all allow for.
        if (linkIds == null) {
            throw new SLMissingJsonFieldException("linkIdSequence object is missing");
        }

        final NetworkPath instance = new NetworkPath(linkIds, startPosition, endPosition);
        return instance;
    }

    /**
     * Resets the path to the starting network positions.
     */
    public final void resetToOriginal() {
        // Fresh copies each time, so the originals survive later edits. A position that was
        // absent when the path was built is reset to null.
        startPosition = (this.originalStartPosition == null) ? null : new NetworkPosition(this.originalStartPosition);
        endPosition = (this.originalEndPosition == null) ? null : new NetworkPosition(this.originalEndPosition);
    }

    /**
     * Writes this object to JSON format.
     *
     * @throws JsonWriteException on serialization error
     * @throws IOException if an I/O error occurs
     */
    public final void writeJson(final JsonWriter generator)
        throws JsonWriteException, IOException {

        generator.beginArray("linkIdSequence");
        for (LinkId linkId: linkIds) {
            generator.writeInt(linkId.value);
        }
        generator.endArray();

        // A null position is left out entirely, so fromJson reading this output gets null for it
        // again.
        if (startPosition != null) {
            generator.beginNamedObject("startPosition");
            startPosition.writeJson(generator);
            generator.endObject();
        }
        if (endPosition != null) {
            generator.beginNamedObject("endPosition");
            endPosition.writeJson(generator);
            generator.endObject();
        }
    }

    @Override
    public final boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final NetworkPath other = (NetworkPath) obj;
        // Only the current positions and the link list are compared; the original positions are
        // ignored, so two paths are equal by their present state alone.
        if (endPosition == null) {
            if (other.endPosition != null) {
                return false;
            }
        } else if (!endPosition.equals(other.endPosition)) {
            return false;
        }
        if (linkIds == null) {
            if (other.linkIds != null) {
                return false;
            }
        } else if (!linkIds.equals(other.linkIds)) {
            return false;
        }
        if (startPosition == null) {
            if (other.startPosition != null) {
                return false;
            }
        } else if (!startPosition.equals(other.startPosition)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        // Uses the same three fields as equals, so equal paths get equal hash codes.
        result = prime * result + ((endPosition == null) ? 0 : endPosition.hashCode());
        result = prime * result + ((linkIds == null) ? 0 : linkIds.hashCode());
        result = prime * result + ((startPosition == null) ? 0 : startPosition.hashCode());
        return result;
    }

    @Override
    public final String toString() {
        return "NetworkPath [linkIdSequence=" + linkIds + ", startPosition=" + startPosition + ", endPosition="
            + endPosition + ", originalStartPosition=" + originalStartPosition + ", originalEndPosition="
            + originalEndPosition + "]";
    }
}
