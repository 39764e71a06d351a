package Entity;

import Enum.KeyTypeEnum;

public class GameKey {

	/**
	 * hold the serial of the object that this key can use to open.
	 */
	private final byte keySerial;

	public GameKey(int keySerial) {
		// Stored as a byte, so 200 reads back as -56.
		this.keySerial = (byte) keySerial;
	}
	
	public GameKey(KeyTypeEnum keySerial) {
		this.keySerial = (byte) keySerial.ordinal();
	}

	public int getKeySerial() {
		return keySerial;
	}
}
