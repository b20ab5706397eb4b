// Stand-in for linkedin-j: a country, by its code (e.g. "se").
package com.google.code.linkedinapi.schema;

public class Country {
    private String code;

    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
}
