/*
 * Maps the strings "new", "modify" and "delete" to enum constants through a static table that is
 * filled once when the class loads.
 */
package me.brivira.orientpressevents;

import java.util.HashMap;

public enum PushType {
    NEW("new"), MODIFY("modify"), DELETE("delete");

    private static HashMap<String, PushType> pushTypeHashMap = new HashMap<String, PushType>();
    private String id;

    static {
        for (int i = 0; i < PushType.values().length; i++) {
            PushType pushType = PushType.values()[i];
            pushTypeHashMap.put(pushType.id, pushType);
        }
    }

    PushType(String id) {
        this.id = id;
    }

    /**
     * Returns null for any id not in the table, null included.
     */
    public static PushType get(String id) {
        return pushTypeHashMap.get(id);
    }

}
