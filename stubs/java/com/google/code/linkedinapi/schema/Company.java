// Stand-in for linkedin-j: a company, by name.
package com.google.code.linkedinapi.schema;

public class Company {
    private String name;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
