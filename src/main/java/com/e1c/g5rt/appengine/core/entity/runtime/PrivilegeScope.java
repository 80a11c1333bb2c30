/*
 * Holds a privilege on/off flag, on by default; close switches it off, and nothing here turns it
 * back on.
 */
package com.e1c.g5rt.appengine.core.entity.runtime;

public class PrivilegeScope implements AutoCloseable {
    
    private boolean enabled;
    
    public PrivilegeScope() {
        this.enabled = true;
    }
    
    public PrivilegeScope(boolean initialState) {
        this.enabled = initialState;
    }
    
    public boolean isEnabled() {
        return enabled;
    }
    
    @Override
    public void close() {
        enabled = false;
    }
}
