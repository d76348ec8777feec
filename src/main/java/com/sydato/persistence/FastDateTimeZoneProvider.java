/*
 * Lets Joda-Time resolve zone IDs through java.time. initialize installs the provider, and getZone
 * turns an ID into a cached RulesZone. Each RulesZone answers Joda's offset and transition
 * questions by converting epoch milliseconds to an Instant and asking the platform's ZoneRules.
 */
package com.sydato.persistence;

import org.joda.time.DateTimeZone;
import org.joda.time.tz.Provider;

import java.time.Instant;
import java.time.ZoneId;
import java.time.zone.ZoneOffsetTransition;
import java.time.zone.ZoneRules;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Joda's time zones from the platform's own zone rules (java.time), instead of reading and compiling Joda's zone files
 * at start-up; each zone is made once.
 */
public class FastDateTimeZoneProvider implements Provider {

    /**
     * Cache that makes repeated lookups of one ID return the same RulesZone object.
     */
    private final ConcurrentHashMap<String, DateTimeZone> zones = new ConcurrentHashMap<>();

    /**
     * Lookups go through this provider only once this has been called, so it has to run before
     * zones are resolved by ID.
     */
    public static void initialize() {
        DateTimeZone.setProvider(new FastDateTimeZoneProvider());
    }

    @Override
    public DateTimeZone getZone(String id) {
        if (id == null) return null;
        // UTC maps to Joda's own constant rather than to a RulesZone, so comparisons with
        // DateTimeZone.UTC keep holding.
        if ("UTC".equals(id)) return DateTimeZone.UTC;
        try {
            // ZoneId.of throws a DateTimeException, which is a RuntimeException, for malformed or
            // unknown IDs, and the null returned then marks the ID as unknown. Offset IDs such as
            // +02:00 are also accepted here.
            ZoneRules rules = ZoneId.of(id).getRules();
            return zones.computeIfAbsent(id, key -> new RulesZone(key, rules));
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public Set<String> getAvailableIDs() {
        return ZoneId.getAvailableZoneIds();
    }

    /** A zone whose offsets and transitions are the platform's rules. */
    private static class RulesZone extends DateTimeZone {

        private final ZoneRules rules;

        RulesZone(String id, ZoneRules rules) {
            super(id);
            this.rules = rules;
        }

        @Override
        public String getNameKey(long instant) {
            return getID();
        }

        @Override
        public int getOffset(long instant) {
            // ZoneOffset counts seconds and Joda expects milliseconds: +05:30 is 19800 s, returned
            // as 19,800,000.
            return rules.getOffset(Instant.ofEpochMilli(instant)).getTotalSeconds() * 1000;
        }

        @Override
        public int getStandardOffset(long instant) {
            return rules.getStandardOffset(Instant.ofEpochMilli(instant)).getTotalSeconds() * 1000;
        }

        @Override
        public boolean isFixed() {
            return rules.isFixedOffset();
        }

        @Override
        public long nextTransition(long instant) {
            ZoneOffsetTransition next = rules.nextTransition(Instant.ofEpochMilli(instant));
            // When no later transition exists, as in a fixed zone, the instant itself is returned,
            // which Joda reads as "none".
            return next == null ? instant : next.toEpochSecond() * 1000;
        }

        @Override
        public long previousTransition(long instant) {
            ZoneOffsetTransition previous = rules.previousTransition(Instant.ofEpochMilli(instant));
            return previous == null ? instant : previous.toEpochSecond() * 1000;
        }

        @Override
        public boolean equals(Object other) {
            // Equality and hash code go by ID only.
            return other instanceof RulesZone && ((RulesZone) other).getID().equals(getID());
        }

        @Override
        public int hashCode() {
            return getID().hashCode();
        }
    }
}
