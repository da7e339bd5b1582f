package com.evterel.component.loc;

import com.evterel.component.entity.EmLoc;

/**
 * Hears each new location fix (register with LocReceiver).
 */
public interface LocObserver {
    void receiveLoc(EmLoc loc);
}
