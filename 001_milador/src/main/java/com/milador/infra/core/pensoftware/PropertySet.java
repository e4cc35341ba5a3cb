package com.milador.infra.core.pensoftware;

/**
 * The properties a pen request can carry, by id. The value types and the array layouts:
 * <ul>
 * <li>PEN_ID 0x20: long, the pen's hardware id (see <code>PenSerial</code>)</li>
 * <li>PEN_SOFTWARE_VERSION 0x21: short, 0xMMmm (0x0201 is 2.1)</li>
 * <li>TRANSACTION_DATA 0x22: long, the transaction id; or an array (type 8) whose [0] is it</li>
 * <li>SYSTEM_TIME 0x23: long, the pen's clock in milliseconds when it sent the request</li>
 * <li>CSSP_ID 0x24: int, the communication service (subscription) provider id</li>
 * <li>DAS_DIFF 0x25: long, milliseconds to add to sample timestamps</li>
 * <li>PEN_BATTERY_LEVEL 0x26: byte, per cent</li>
 * <li>PEN_FREE_MEMORY 0x27: long, bytes</li>
 * <li>MODEM 0x28: unicode, the modem (phone or network) the pen sent through</li>
 * <li>RESULT_AUTHENTICATION 0x30, RESULT_CONFIRM 0x31: boolean, the user's answer to an
 * authenticate or confirm response; present only in the request that answers one</li>
 * <li>PEN_OWNER_EMAIL 0x101, PEN_OWNER_CELL_PHONE 0x102: unicode</li>
 * <li>PEN_OWNER_VCARD 0x103: array of 18 unicode: [0] full name; [1..6] postal address (street,
 * line 2, city, zip, state, country); [7..12] invoice address, the same order; [13] home phone,
 * [14] pager, [15] home fax, [16] business fax, [17] business phone</li>
 * <li>PEN_OWNER_LOCALE 0x104: array: [0] country code unicode, [1] language unicode, [2] time
 * zone short, [3] ICR language short</li>
 * <li>PUSH_DATA 0x2020: array (type 8): [0] long base page address of the pushed form, [1] form
 * id unicode, [2] form instance id unicode, [3] PLS URL unicode, [4] routing data binary, [5]
 * allocation data unicode</li>
 * </ul>
 * The owner properties lie in {@link Constants.PersonalProperties}.
 */
public class PropertySet {

	public static final PropertyDescriptor PEN_ID = new PropertyDescriptor((short) 0x20);

	public static final PropertyDescriptor PEN_SOFTWARE_VERSION = new PropertyDescriptor((short) 0x21);

	public static final PropertyDescriptor TRANSACTION_DATA = new PropertyDescriptor((short) 0x22);

	public static final PropertyDescriptor SYSTEM_TIME = new PropertyDescriptor((short) 0x23);

	public static final PropertyDescriptor CSSP_ID = new PropertyDescriptor((short) 0x24);

	public static final PropertyDescriptor DAS_DIFF = new PropertyDescriptor((short) 0x25);

	public static final PropertyDescriptor PEN_BATTERY_LEVEL = new PropertyDescriptor((short) 0x26);

	public static final PropertyDescriptor PEN_FREE_MEMORY = new PropertyDescriptor((short) 0x27);

	public static final PropertyDescriptor MODEM = new PropertyDescriptor((short) 0x28);

	public static final PropertyDescriptor RESULT_AUTHENTICATION = new PropertyDescriptor((short) 0x30);

	public static final PropertyDescriptor RESULT_CONFIRM = new PropertyDescriptor((short) 0x31);

	public static final PropertyDescriptor PEN_OWNER_EMAIL = new PropertyDescriptor((short) 0x101);

	public static final PropertyDescriptor PEN_OWNER_CELL_PHONE = new PropertyDescriptor((short) 0x102);

	public static final PropertyDescriptor PEN_OWNER_VCARD = new PropertyDescriptor((short) 0x103);

	public static final PropertyDescriptor PEN_OWNER_LOCALE = new PropertyDescriptor((short) 0x104);

	public static final PropertyDescriptor PUSH_DATA = new PropertyDescriptor((short) 0x2020);

	/**
	 * One property; <code>id</code> and {@link #getId()} are the same.
	 */
	public static class PropertyDescriptor {

		public final short id;

		PropertyDescriptor(short id) {
			this.id = id;
		}

		public short getId() {
			return id;
		}
	}
}
