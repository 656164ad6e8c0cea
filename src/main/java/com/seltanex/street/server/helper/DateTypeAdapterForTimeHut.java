package com.seltanex.street.server.helper;

import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Reads the server's dates: ISO-8601 strings ("2016-06-01T04:34:56.000Z"), "yyyy-MM-dd HH:mm:ss",
 * "yyyy-MM-dd", and epoch numbers (below 1e11 taken as seconds, else milliseconds), also as
 * numeric strings. A date that cannot be read becomes null, so one bad value does not fail a whole
 * page. Writes ISO-8601 in UTC.
 */
public class DateTypeAdapterForTimeHut extends TypeAdapter<Date> {
    private static final double SECONDS_LIMIT = 1e11;
    private static final String[] FALLBACK_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};

    public DateTypeAdapterForTimeHut() {
    }

    @Override
    public void write(JsonWriter out, Date value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(ISO8601Utils.format(value, true));
        }
    }

    @Override
    public Date read(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        if (token == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        if (token == JsonToken.NUMBER) {
            return fromEpoch(in.nextDouble());
        }
        if (token == JsonToken.STRING) {
            return parse(in.nextString());
        }
        // objects, arrays and booleans are no dates
        in.skipValue();
        return null;
    }

    static Date parse(String text) {
        if (text == null) {
            return null;
        }
        String s = text.trim();
        if (s.length() == 0) {
            return null;
        }
        try {
            return fromEpoch(Double.parseDouble(s));
        } catch (NumberFormatException ignored) {
        }
        try {
            return ISO8601Utils.parse(s, new ParsePosition(0));
        } catch (ParseException | RuntimeException ignored) {
        }
        for (String pattern : FALLBACK_PATTERNS) {
            try {
                return new SimpleDateFormat(pattern).parse(s);
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    private static Date fromEpoch(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return null;
        }
        long ms = Math.abs(value) < SECONDS_LIMIT ? Math.round(value * 1000) : Math.round(value);
        return new Date(ms);
    }
}
