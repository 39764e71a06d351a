package Item;

import Enum.TemplateEnum;

/**
 * Wearable stuff tells which character templates may use it.
 */
public interface StuffInterface {

    TemplateEnum[] getTemplateList();
}
