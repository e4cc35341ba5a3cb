package com.milador.infra.core.pensoftware;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/**
 * The properties a response asks the pen to send with its next request: mandatory, optional and
 * personal ids. The sets are live: a caller may add Short ids to them.
 */
public class PropertyAccess {

	private Set mandatory;

	private Set optional;

	private Set personal;

	/**
	 * Each array may be null for none.
	 */
	public PropertyAccess(short[] mandatory, short[] optional, short[] personal) {
		this.mandatory = toSet(mandatory);
		this.optional = toSet(optional);
		this.personal = toSet(personal);
	}

	private static Set toSet(short[] ids) {
		Set set = new HashSet();
		for (int i = 0; ids != null && i < ids.length; i++) {
			set.add(new Short(ids[i]));
		}
		return set;
	}

	public Set getOptional() {
		return optional;
	}

	/**
	 * @return every id of the three sets once, in ascending order
	 */
	public short[] getPropertyIds() {
		TreeSet all = new TreeSet(mandatory);
		all.addAll(optional);
		all.addAll(personal);
		short[] ids = new short[all.size()];
		int n = 0;
		for (Iterator i = all.iterator(); i.hasNext();) {
			ids[n++] = ((Short) i.next()).shortValue();
		}
		return ids;
	}
}
