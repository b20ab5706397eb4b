// Stand-in for linkedin-j: a member's location, its name and country.
package com.google.code.linkedinapi.schema;

public class Location {
    private String name;
    private Country country;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public Country getCountry() { return country; }
    public void setCountry(Country country) { this.country = country; }
}
