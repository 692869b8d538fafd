/*
 * Plain holder for one stored notification, filled field by field from a database row by
 * NotificationStore.
 */
package com.braratra.model;

public class NotificationItem {
    /**
     * Epoch milliseconds, as written into the time column when the notification was stored.
     */
    private long time;
    /**
     * The row's integer id held as text; callers parse it back to an int before passing it to
     * deleteNotification.
     */
    private String notificationId;
    private String title;
    private String message;
    private String extraUrl;
    private String iconUrl;
    private String imageUrl;
    private String largeIconUrl;

    public String getNotificationId() {
        return notificationId;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public long getTime() {
        return time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setExtraUrl(String extraUrl) {
        this.extraUrl = extraUrl;
    }

    public String getExtraUrl() {
        return extraUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setLargeIconUrl(String largeIconUrl) {
        this.largeIconUrl = largeIconUrl;
    }
}
