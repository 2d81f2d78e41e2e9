package com.appyet.data;

import java.io.Serializable;

/** A section of the app; its layout names the view style of its feed item list. */
public class Module implements Serializable {
    public Long ModuleId;
    /**
     * A null layout falls back to the "LIST" view style on the feed screen.
     */
    public String Layout;

    public Long getModuleId() {
        return ModuleId;
    }

    public String getLayout() {
        return Layout;
    }
}
