/*
 * Carries a news id and a push type. MessagingService publishes one on RxBus for every received
 * push, with id -1 when the push has no id.
 */
package me.brivira.orientpressevents.event;

import me.brivira.orientpressevents.PushType;

public class RefreshNewsEvent {

    private long newsId;
    private PushType pushType;

    public RefreshNewsEvent(long newsId, PushType pushType) {
        this.newsId = newsId;
        this.pushType = pushType;
    }

    public long getNewsId() {
        return newsId;
    }

    public PushType getPushType() {
        return pushType;
    }
}
