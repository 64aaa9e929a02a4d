package json;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * Reads one JSON value of the given type from a UTF-8 stream and closes the stream. A missing
 * stream, a read error or malformed JSON gives null.
 */
public class JsonStreamParser<T> {
    private final TypeToken<T> type;

    public JsonStreamParser(TypeToken<T> type) {
        this.type = type;
    }

    public T parse(InputStream inputStream) {
        if (inputStream == null) {
            return null;
        }
        try (Reader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, type);
        } catch (IOException | JsonParseException e) {
            return null;
        }
    }
}
