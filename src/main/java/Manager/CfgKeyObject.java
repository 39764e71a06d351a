package Manager;

/**
 * A key binding: the key name as written in the config file and its input code. Codes 1000 to
 * 1002 stand for the mouse buttons. The code is kept as given, so an unknown key name gives a
 * null code and getCode throws.
 */
public class CfgKeyObject {

    private final String key;
    private final Integer code;

    public CfgKeyObject(String key, Integer code) {
        this.key = key;
        this.code = code;
    }

    public String getKey() {
        return key;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return key + " (" + code + ")";
    }
}
