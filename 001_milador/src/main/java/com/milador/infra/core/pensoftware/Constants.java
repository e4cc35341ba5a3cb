package com.milador.infra.core.pensoftware;

/**
 * Id ranges of the pen properties.
 */
public class Constants {

	/**
	 * The ids FIRST..LAST are the pen owner's personal properties (PropertySet.PEN_OWNER_*). They
	 * are sent only when an application asks for them.
	 */
	public static class PersonalProperties {

		public static final short FIRST = 0x100;

		public static final short LAST = 0x1FF;
	}
}
