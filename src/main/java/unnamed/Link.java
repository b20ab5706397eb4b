/*
 * Holds one network link read from a JSON object. parse walks the object's fields, requires all
 * five, and builds the link; writeJson emits the same five field names, so its output reads back
 * through parse. compareTo orders by the link id alone, while equals and hashCode use all five
 * fields, so two links can compare as 0 without being equal. Subclasses reach the protected ids
 * directly, and the copy constructor lets a subclass such as NodeLink start from an already parsed
 * link.
 */
package unnamed;

import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public class Link implements Comparable {

    protected LinkId linkId;

    protected NodeId startNodeId;

    protected NodeId endNodeId;

    private Double width;

    private LinkType type;

    /**
     * Creates a link according to the given information.
     *
     * @param wrapped link to be wrapped
     */
    public Link(Link wrapped) {
        // Copies the wrapped link's references field by field; width is unboxed into the private
        // constructor's double parameter, so the wrapped link needs a non-null width.
        this(wrapped.linkId, wrapped.startNodeId, wrapped.endNodeId, wrapped.width, wrapped.type);
    }

    /**
     * @param linkId link id
     * @param startNodeId start node id
     * @param endNodeId end node id
     * @param width link width
     * @param type link type
     */
    private Link(LinkId linkId, NodeId startNodeId, NodeId endNodeId, double width, LinkType type) {
        this.linkId = linkId;
        this.startNodeId = startNodeId;
        this.endNodeId = endNodeId;
        this.width = width;
        this.type = type;
    }

    public static Link parse(JsonReader reader) throws IOException, SLJsonProcessingException {
        LinkId linkId = null;
        NodeId startNodeId = null;
        NodeId endNodeId = null;
        Double width = null;
        LinkType type = null;

        // Fields may arrive in any order, and a repeated name overwrites the earlier value; the
        // counter caps one object at 1000 fields before parsing fails.
        for(int limit = 0; reader.peek() != JsonToken.END_OBJECT; ++limit) {
            if(limit >= 1000) {
                throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");
            }

            String name = reader.nextName();
            reader.peek();
            if("linkId".equals(name)) {
                linkId = new LinkId(reader.nextInt());
            } else if("startNodeId".equals(name)) {
                startNodeId = new NodeId(reader.nextInt());
            } else if("endNodeId".equals(name)) {
                endNodeId = new NodeId(reader.nextInt());
            } else if("width".equals(name)) {
                width = reader.nextDouble();
            } else if("type".equals(name)) {
                // fromString matches display names ignoring case, so "stairs" gives STAIRS; an
                // unknown type throws IllegalArgumentException.
                type = LinkType.fromString(reader.nextString());
            } else if(reader.getCurrentValue() != null) {
                reader.skipValue();
            }
        }

        // Missing fields are checked in a fixed order, so only the first absent one is reported;
        // an object lacking both width and type fails with the width message.
        if(linkId == null) {
            throw new SLMissingJsonFieldException("linkId object is missing");
        } else if(startNodeId == null) {
            throw new SLMissingJsonFieldException("startNodeId field is missing");
        } else if(endNodeId == null) {
            throw new SLMissingJsonFieldException("endNodeId field is missing");
        } else if(width == null) {
            throw new SLMissingJsonFieldException("width field is missing");
        } else if(type == null) {
            throw new SLMissingJsonFieldException("type field is missing");
        } else {
            return new Link(linkId, startNodeId, endNodeId, width, type);
        }
    }

    /**
     * @return the linkId
     */
    public final LinkId getLinkId() {
        return linkId;
    }

    /**
     * @return the type
     */
    public final LinkType getType() {
        return type;
    }

    /**
     * @return the startNodeId
     */
    public final NodeId getStartNodeId() {
        return startNodeId;
    }

    /**
     * @return the width
     */
    public final Double getWidth() {
        return width;
    }

    /**
     * Writes under the names parse reads; type.toString() gives the constant's name, which equals
     * its display name, so fromString maps it back. Every field must be non-null, as it is after
     * parse.
     */
    public final void writeJson(JsonWriter writer) throws JsonWriteException, IOException {
        writer.writeInt("linkId", linkId.value.intValue());
        writer.writeInt("startNodeId", startNodeId.value.intValue());
        writer.writeInt("endNodeId", endNodeId.value.intValue());
        writer.writeDouble("width", width.doubleValue());
        writer.writeString("type", type.toString());
    }

    /**
     * @return the endNodeId
     */
    public final NodeId getEndNodeId() {
        return endNodeId;
    }

    @Override
    public int compareTo(Object o) {
        Link other = (Link) o;
        // Orders by the integer link id only; the cast throws ClassCastException for an argument
        // that is not a Link.
        return linkId.compareValue(other.linkId);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        Link other = (Link) obj;
        if (endNodeId == null) {
            if (other.endNodeId != null) {
                return false;
            }
        } else if (!endNodeId.equals(other.endNodeId)) {
            return false;
        }
        if (linkId == null) {
            if (other.linkId != null) {
                return false;
            }
        } else if (!linkId.equals(other.linkId)) {
            return false;
        }
        if (startNodeId == null) {
            if (other.startNodeId != null) {
                return false;
            }
        } else if (!startNodeId.equals(other.startNodeId)) {
            return false;
        }
        if (type != other.type) {
            return false;
        }
        if (width == null) {
            if (other.width != null) {
                return false;
            }
        } else if (!width.equals(other.width)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Mixes the same five fields that equals compares, using 31 as the multiplier, so equal
        // links produce equal hashes.
        result = prime * result + ((endNodeId == null) ? 0 : endNodeId.hashCode());
        result = prime * result + ((linkId == null) ? 0 : linkId.hashCode());
        result = prime * result + ((startNodeId == null) ? 0 : startNodeId.hashCode());
        result = prime * result + ((type == null) ? 0 : type.hashCode());
        result = prime * result + ((width == null) ? 0 : width.hashCode());
        return result;
    }

    @Override
    public String toString() {
        String result = "Link: ";
        result += "linkId = " + linkId;
        result += ", startNodeId = " + startNodeId;
        result += ", endNodeId = " + endNodeId;
        result += ", width = " + width;
        result += ", type = " + type;
        return result;
    }
}
