package com.solnovik.confpal.c.util;

/**
 * Process-wide re-entrancy flags, shared across activities: one for the chat group sync and one
 * for the conference reload.
 */
public class CountUtil {

	private static final CountUtil instance = new CountUtil();
	private boolean chatSyncInProgress = false;
	private boolean loadingInProgress = false;

	private CountUtil() {
	}

	public static CountUtil getInstance() {
		return instance;
	}

	public boolean getChatSyncInProgress() {
		return chatSyncInProgress;
	}

	public void setChatSyncInProgress(boolean chatSyncInProgress) {
		this.chatSyncInProgress = chatSyncInProgress;
	}

	public boolean getLoadingInProgress() {
		return loadingInProgress;
	}

	public void setLoadingInProgress(boolean loadingInProgress) {
		this.loadingInProgress = loadingInProgress;
	}
}
