/*
 * Holds three mutable lists of locatables and reports whether any of them has grown past the
 * shared size limit.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class CandidateLists {
	public List<Locatable> primary;
	public List<Locatable> secondary;
	public List<Locatable> tertiary;
	
	public CandidateLists() {
		primary = new ArrayList<Locatable>();
		secondary = new ArrayList<Locatable>();
		tertiary = new ArrayList<Locatable>();
	}
	
	/**
	 * True when any one list is strictly larger than RadioMap.limits.maxSize. With a limit of 10,
	 * a list of 11 trips it but a list of 10 does not.
	 */
	public final boolean exceedsLimit() {
		return this.primary.size() > RadioMap.limits.maxSize ||
				this.secondary.size() > RadioMap.limits.maxSize ||
				this.tertiary.size() > RadioMap.limits.maxSize;
	}
}
