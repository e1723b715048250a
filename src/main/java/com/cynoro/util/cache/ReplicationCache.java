/*
 * Holds three flags, set once in the constructor, saying whether invalidation applies on a key
 * put, a key remove or a full clear. toString prints all three on one line.
 */
package com.cynoro.util.cache;

public class ReplicationCache {
	
	private boolean invOnPutKey;
	
	private boolean invOnRemoveKey;
	
	private boolean invOnClear;
	
	public ReplicationCache(boolean invOnPutKey, boolean invOnRemoveKey, boolean invOnClear){
		
		this.invOnPutKey = invOnPutKey;
		this.invOnRemoveKey = invOnRemoveKey;
		this.invOnClear = invOnClear;
	}
	
	public boolean getInvOnPutKey() {
		
		return invOnPutKey;
	}
	
	public boolean getInvOnRemoveKey(){
		
		return invOnRemoveKey;
	}
	
	public boolean getInvOnClear(){
		
		return invOnClear;
	}
	
	@Override
	public String toString(){
		
		return "InvOnPutKey = " + invOnPutKey + " | " + "invOnRemoveKey = " + invOnRemoveKey + " | " + "invOnClearAll = " + invOnClear;
	}
}
