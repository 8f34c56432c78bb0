// Stand-in for androidx.recommendation's ContentRecommendation (recommendation 1.0.0 not served): builds the TV recommendation as a plain notification.
package androidx.recommendation.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

public final class ContentRecommendation {

    public static final int INTENT_TYPE_ACTIVITY = 1;
    public static final int INTENT_TYPE_BROADCAST = 2;
    public static final int INTENT_TYPE_SERVICE = 3;

    private final Builder builder;

    private ContentRecommendation(Builder builder) {
        this.builder = builder;
    }

    public Notification getNotificationObject(Context context) {
        NotificationCompat.Builder notification = new NotificationCompat.Builder(context, "recommendations")
                .setCategory(Notification.CATEGORY_RECOMMENDATION)
                .setContentTitle(builder.title)
                .setContentText(builder.text)
                .setSmallIcon(builder.badgeIcon)
                .setColor(builder.color)
                .setLocalOnly(true)
                .setOngoing(true)
                .setAutoCancel(true);
        if (builder.contentImage != null) {
            notification.setLargeIcon(builder.contentImage);
        }
        if (builder.intent != null) {
            notification.setContentIntent(pendingIntent(context));
        }
        Bundle extras = new Bundle();
        extras.putString("android.contentIdTag", builder.idTag);
        extras.putStringArray("android.contentType", builder.contentTypes);
        notification.addExtras(extras);
        return notification.build();
    }

    private PendingIntent pendingIntent(Context context) {
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        switch (builder.intentType) {
            case INTENT_TYPE_BROADCAST:
                return PendingIntent.getBroadcast(context, builder.requestCode, builder.intent, flags);
            case INTENT_TYPE_SERVICE:
                return PendingIntent.getService(context, builder.requestCode, builder.intent, flags);
            default:
                return PendingIntent.getActivity(context, builder.requestCode, builder.intent, flags, builder.intentOptions);
        }
    }

    public static final class Builder {
        private int badgeIcon;
        private String idTag;
        private String title;
        private String text;
        private String[] contentTypes;
        private int color;
        private Bitmap contentImage;
        private int intentType;
        private Intent intent;
        private int requestCode;
        private Bundle intentOptions;

        public Builder setBadgeIcon(int iconResourceId) {
            badgeIcon = iconResourceId;
            return this;
        }

        public Builder setIdTag(String idTag) {
            this.idTag = idTag;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setContentTypes(String[] types) {
            contentTypes = types;
            return this;
        }

        public Builder setColor(int color) {
            this.color = color;
            return this;
        }

        public Builder setContentImage(Bitmap image) {
            contentImage = image;
            return this;
        }

        /**
         * The library throws IllegalArgumentException for an intent type other than the three
         * constants; this stub stores any value, and pendingIntent then sends every such value to
         * getActivity.
         */
        public Builder setContentIntentData(int intentType, Intent intent, int requestCode, Bundle options) {
            this.intentType = intentType;
            this.intent = intent;
            this.requestCode = requestCode;
            this.intentOptions = options;
            return this;
        }

        public ContentRecommendation build() {
            return new ContentRecommendation(this);
        }
    }
}
