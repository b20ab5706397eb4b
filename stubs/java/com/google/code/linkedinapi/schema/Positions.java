// Stand-in for linkedin-j: a member's positions, the current one first.
package com.google.code.linkedinapi.schema;

import java.util.ArrayList;
import java.util.List;

public class Positions {
    private final List<Position> positionList = new ArrayList<Position>();

    public List<Position> getPositionList() { return positionList; }
}
