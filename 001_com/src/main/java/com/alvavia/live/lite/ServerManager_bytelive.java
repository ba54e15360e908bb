/*
 * Empty subclass of AbsServerManager; every behaviour is inherited from the base class.
 */
package com.alvavia.live.lite;

import com.ixnenix.pggggg.servermanager.AbsServerManager;

public class ServerManager_bytelive extends AbsServerManager {
    
}
