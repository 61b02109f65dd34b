package converter;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Keeps a list of strings in one column, as a JSON array; no value reads back as an empty list.
 */
public class ListConverter {
    private static final Gson GSON = new Gson();

    @TypeConverter
    public String listToString(ArrayList<String> list) {
        return GSON.toJson(list == null ? new ArrayList<String>() : list);
    }

    @TypeConverter
    public ArrayList<String> stringToList(String value) {
        ArrayList<String> list = value == null ? null
                : GSON.fromJson(value, new TypeToken<ArrayList<String>>() { }.getType());
        return list == null ? new ArrayList<>() : list;
    }
}
