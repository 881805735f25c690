/*
 * A contract only, with no behaviour in it. Most values come as get/set pairs, and the current
 * user and the inbox and outbox times also have clear methods. Each implementation decides what a
 * getter returns after a clear or before any set.
 */
package com.norvevia.domain.prefs;

/**
 * The signed-in user and the per-user flags and sync times kept with it.
 */
public interface Account2 {
    void setCurrentUser(int profileId);

    int getCurrentUser();

    void clearCurrentUser();

    void markSrInstructionsShown();

    boolean shouldShowSrInstructions();

    boolean isNarrativeViewed();

    void setNarrativeViewed(boolean viewed);

    long getInboxLastUpdatedTime();

    void clearInboxLastUpdatedTime();

    void setInboxLastUpdatedTime(long time);

    long getOutboxLastUpdatedTime();

    void clearOutboxLastUpdatedTime();

    void setOutboxLastUpdatedTime(long time);

    boolean isFirstTimeHome();

    void setFirstTimeHome(boolean isFirst);

    void setNotificationsAllowed(boolean notificationsAllowed);

    boolean areNotificationsAllowed();
}
