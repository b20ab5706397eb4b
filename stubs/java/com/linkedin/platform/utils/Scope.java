// Stand-in for the LinkedIn mobile SDK: the permissions a sign-in asks for.
package com.linkedin.platform.utils;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class Scope {
    public static final class LIPermission {
        private final String name;

        LIPermission(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public static final LIPermission R_BASICPROFILE = new LIPermission("r_basicprofile");
    public static final LIPermission R_EMAILADDRESS = new LIPermission("r_emailaddress");

    private final Set<LIPermission> permissions;

    private Scope(LIPermission... permissions) {
        this.permissions = new LinkedHashSet<LIPermission>(Arrays.asList(permissions));
    }

    public static Scope build(LIPermission... permissions) {
        return new Scope(permissions);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (LIPermission p : permissions) sb.append(sb.length() > 0 ? " " : "").append(p);
        return sb.toString();
    }
}
