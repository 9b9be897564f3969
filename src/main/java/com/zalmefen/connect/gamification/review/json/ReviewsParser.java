/*
 * Turns a JSONObject into Reviews by writing it out as JSON text and reading that text back with
 * Gson. The Gson used reads JSON null as an empty string in every String field. Any failure is
 * printed and the method returns null, so callers must check for it.
 */
package com.zalmefen.connect.gamification.review.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.zalmefen.connect.gamification.review.Reviews;

import java.io.IOException;

import org.json.JSONObject;

public final class ReviewsParser {


    public static ReviewsParser instance;

    public static Reviews parse(JSONObject jsonObject) {
        Reviews reviews = null;

        try {
            // A new Gson with the String adapter factory is built on every call.
            Gson gson = new GsonBuilder().registerTypeAdapterFactory(new StringTypeAdapterFactory<String>()).create();
            String json = JSONObjectInstrumentation.toString(jsonObject);
            if (!(gson instanceof Gson)) {
                reviews = gson.fromJson(json, Reviews.class);
            } else {
                reviews = GsonInstrumentation.fromJson(gson, json, Reviews.class);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return reviews;
    }

    public static final class StringTypeAdapterFactory<T> implements TypeAdapterFactory {

        @Override
        public final <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
            // Returning null tells Gson this factory does not handle the type, so every non-String
            // type uses Gson's default adapters.
            if (typeToken.getRawType() != String.class) {
                return null;
            }
            // This unchecked cast holds because the check above guarantees T is String.
            return (TypeAdapter<T>) new StringTypeAdapter();
        }
    }

    // Reads JSON nulls as empty strings
    public static final class StringTypeAdapter extends TypeAdapter<String> {

        StringTypeAdapter() {

        }

        @Override
        public final void write(JsonWriter jsonWriter, String string) throws IOException {
            // Writing keeps null as JSON null, but a value that was read from null is already ""
            // and is written back as an empty string.
            String object = string;
            if (object == null) {
                jsonWriter.nullValue();
                return;
            }
            jsonWriter.value(object);
        }

        @Override
        public final String read(JsonReader jsonReader) throws IOException {
            // The null token must be consumed with nextNull before returning, or the reader would
            // stay positioned on it and the next read would fail.
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return "";
            }
            // nextString also accepts JSON numbers and returns their text, so "helpful_votes": 3
            // becomes "3".
            return jsonReader.nextString();
        }

    }
}
