/*
 * Holds one record as a plain object with public mutable fields, filled through a fluent Builder
 * whose setters store a value and return the builder. build() copies the values into a new Record
 * and gives it the current time when no timestamp was set.
 */
package hr.cs.aviion.database.model;

import java.util.Date;

public class Record {

    /**
     * The Builder has no counterpart for this field, so a Record from build() keeps version at 0.
     */
    public int version;

    public String title;

    public String subtitle;

    public String category;

    public String source;

    public Date timestamp;

    public boolean expired;

    public String link;

    public String description;

    public static class Builder {

        private String title;

        private String subtitle;

        private String category;

        private String source;

        private Date timestamp;

        private boolean expired;

        private String link;

        private String description;

        public Builder setTimestamp(Date timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setCategory(String category) {
            this.category = category;
            return this;
        }

        public Builder setSource(String source) {
            this.source = source;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public Builder setExpired(boolean expired) {
            this.expired = expired;
            return this;
        }

        public Builder setLink(String link) {
            this.link = link;
            return this;
        }

        /**
         * Each call makes a new Record that shares the builder's Date object rather than a copy.
         */
        public Record build() {
            Record record = new Record();
            record.title = title;
            record.subtitle = subtitle;
            record.category = category;
            record.link = link;
            record.source = source;
            record.expired = expired;
            record.description = description;
            // A missing timestamp defaults to the current time
            if (timestamp == null) {
                // Stored back in the builder, so repeated build() calls on one builder all get
                // this same time.
                timestamp = new Date();
            }
            record.timestamp = timestamp;
            return record;
        }

    }

}
