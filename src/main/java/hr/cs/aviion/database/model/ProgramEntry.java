/*
 * Holds one program entry as a plain object with public mutable fields, plus a fluent Builder that
 * collects values and copies them into a new entry. Each setter stores its argument and returns
 * the same builder, so calls chain. Before copying, build() fills any unset start or end time with
 * the current time, so an entry returned by build() has non-null startTime and endTime.
 */
package hr.cs.aviion.database.model;

import java.util.Date;

public class ProgramEntry {
    /**
     * build() does not set this field, so an entry made by the Builder keeps the int default 0.
     */
    public int code;
    public String name;
    public String shortName;
    public String genre;
    public String logo;
    public String url;
    public String language;
    public String country;
    public String color;

    public long position = 0;
    public String sourceKey;
    public String note;
    public String label;

    public Date startTime;
    public Date endTime;
    public int priority = 0;
    public boolean active;

    /**
     * Every setter returns this, so calls chain, e.g. new
     * Builder().setName(n).setActive(true).build(). Unset strings stay null, unset numbers stay 0
     * and active stays false.
     */
    public static class Builder {

        private String name;

        private String shortName;

        private String genre;

        private String logo;

        private String url;

        private String language;

        private String country;

        private String color;

        private long position = 0;

        private String sourceKey;

        private String note;

        private String label;

        private Date startTime;

        private Date endTime;

        private int priority = 0;

        private boolean active;

        public Builder setEndTime(Date endTime) {
            this.endTime = endTime;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setActive(boolean active) {
            this.active = active;
            return this;
        }

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder setPosition(long position) {
            this.position = position;
            return this;
        }

        public Builder setStartTime(Date startTime) {
            this.startTime = startTime;
            return this;
        }

        public Builder setLabel(String label) {
            this.label = label;
            return this;
        }

        public Builder setLogo(String logo) {
            this.logo = logo;
            return this;
        }

        public Builder setGenre(String genre) {
            this.genre = genre;
            return this;
        }

        public Builder setLanguage(String language) {
            this.language = language;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setColor(String color) {
            this.color = color;
            return this;
        }

        public Builder setShortName(String shortName) {
            this.shortName = shortName;
            return this;
        }

        public Builder setCountry(String country) {
            this.country = country;
            return this;
        }

        /**
         * Makes a new ProgramEntry on each call. The entry gets the same Date objects the builder
         * holds, not copies, so a later change to one of those Dates shows in both.
         */
        public ProgramEntry build() {
            ProgramEntry entry = new ProgramEntry();
            entry.name = name;
            entry.shortName = shortName;
            entry.genre = genre;
            entry.logo = logo;
            entry.url = url;
            entry.language = language;
            entry.country = country;
            entry.color = color;
            entry.position = position;
            entry.sourceKey = sourceKey;
            entry.note = note;
            entry.label = label;
            // Missing start and end times default to the current time
            if (startTime == null) {
                // The default is written back into the builder field, so a later build() from the
                // same builder reuses this time instead of reading the clock again.
                startTime = new Date();
            }
            if (endTime == null) {
                // Start and end come from two separate clock reads, so when both are unset they
                // need not be equal.
                endTime = new Date();
            }
            entry.startTime = startTime;
            entry.endTime = endTime;
            entry.priority = priority;
            entry.active = active;

            return entry;
        }

    }

}
