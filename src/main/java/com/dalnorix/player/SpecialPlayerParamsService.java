package com.dalnorix.player;

import java.util.HashMap;

/**
 * Hands a special topic's continuous-play logic from the topic page to the player: the page stores
 * it under a key that travels in the Intent ("SpecialKey"), and the player looks it up.
 */
public class SpecialPlayerParamsService {
    private static SpecialPlayerParamsService instance;
    private final HashMap<String, SpecialContinuousPlayingLogic> logics = new HashMap<String, SpecialContinuousPlayingLogic>();

    private SpecialPlayerParamsService() {
    }

    public static synchronized SpecialPlayerParamsService getInstance() {
        if (instance == null) {
            instance = new SpecialPlayerParamsService();
        }
        return instance;
    }

    public synchronized void addSpecialContinuousPlayingLogic(String key, SpecialContinuousPlayingLogic logic) {
        logics.put(key, logic);
    }

    /**
     * Null for an unknown key.
     */
    public synchronized SpecialContinuousPlayingLogic getSpecialContinuousPlayingLogic(String key) {
        return logics.get(key);
    }
}
