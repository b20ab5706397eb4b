/*
 * Maps one object of a quantities array to a QuantityWrapper and back. readField stores each known
 * field and returns false for other names. validate demands id, technology and uid. build turns
 * the fields into a Quantity, fetches its QuantityData and wraps it with the id. writeJson writes
 * the same fields, with subId only for quantities that answer asSLGeneric.
 */
package unnamed;

import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

/**
 * Reads and writes one entry of a quantities array:
 * {"id", "technology", "uid", "subId" (optional), "enabled", "present"}.
 */
public final class QuantityWrapperSerializer extends JsonModel {

    private Integer id;
    private String technology;
    private String uid;
    /**
     * Stays 0 when the field is absent; Quantity.of passes it on only for BLE_SLGENERIC.
     */
    private int subId;
    /**
     * Both flags default to true when their fields are absent.
     */
    private boolean enabled = true;
    private boolean present = true;

    @Override
    public boolean readField(String name, JsonReader reader) throws IOException {
        if ("id".equals(name)) {
            id = reader.getIntValue();
        } else if ("technology".equals(name)) {
            technology = reader.getText();
        } else if ("uid".equals(name)) {
            uid = reader.getText();
        } else if ("subId".equals(name)) {
            subId = reader.getIntValue();
        } else if ("enabled".equals(name)) {
            enabled = reader.getBooleanValue();
        } else if ("present".equals(name)) {
            present = reader.getBooleanValue();
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void validate() throws SLMissingJsonFieldException {
        if (id == null || technology == null || uid == null) {
            throw new SLMissingJsonFieldException("quantity needs id, technology and uid");
        }
    }

    @Override
    public JsonObject build() {
        QuantityContainer container = new QuantityContainer();
        Quantity quantity = Quantity.of(RadioTechnology.fromString(technology), uid, subId);
        // A fresh container is used only to get the QuantityData for this quantity; the parsed
        // flags are then copied onto it.
        container.addQuantity(quantity);
        QuantityData data = container.getData(quantity);
        data.enabled = enabled;
        data.present = present;
        return data.wrap(new QuantityId(id));
    }

    @Override
    public void writeJson(JsonWriter writer, JsonObject obj) throws IOException {
        QuantityWrapper wrapper = (QuantityWrapper) obj;
        Quantity quantity = wrapper.data.getQuantity();
        writer.writeProperty("id", wrapper.id.value.intValue());
        writer.writeProperty("technology", quantity.getTechnology().label);
        writer.writeProperty("uid", quantity.getUid());
        // subId is written only for SL generic quantities, which matches the reader's default of 0
        // when the field is missing.
        if (quantity.asSLGeneric() != null) {
            writer.writeProperty("subId", quantity.asSLGeneric().getSubId());
        }
        writer.writeProperty("enabled", wrapper.data.isEnabled());
        writer.writeProperty("present", wrapper.data.isPresent());
    }
}
