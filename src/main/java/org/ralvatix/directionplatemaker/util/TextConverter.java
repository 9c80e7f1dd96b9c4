/*
 * Converts text through two lookup tables loaded once from asset files: one for two- and
 * three-character runs, one for single characters. getInstance creates a single shared instance on
 * the first call, so a Context passed on later calls is ignored. convert reads the input left to
 * right, tries the longest matching run first, and copies '-', '(' and ')' unchanged.
 */
package org.ralvatix.directionplatemaker.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

public class TextConverter {
    private static TextConverter instance;
    private HashMap<String, String> wordMap;
    private HashMap<String, String> characterMap;

    private TextConverter() {

    }

    /**
     * If the asset cannot be opened or read, the error is only printed and the map comes back
     * empty or partly filled.
     */
    private HashMap<String, String> loadMap(Context context, String filename) {
        HashMap<String, String> map = new HashMap<>();
        InputStreamReader in = null;
        BufferedReader reader = null;
        try {
            in = new InputStreamReader(context.getResources().getAssets().open(filename), "UTF-8");
            reader = new BufferedReader(in);
            String line;
            while (true) {
                line = reader.readLine();
                if (line == null) {
                    break;
                }

                // Each line reads "value#key1/key2/...". Every non-empty key is trimmed and mapped
                // to the part before '#', and a repeated key keeps the last value. A line with no
                // key after '#' is skipped.
                String[] values = line.split("#");
                if (values.length > 1 && !TextUtils.isEmpty(values[1])) {
                    for (String key : values[1].split("/")) {
                        if (!TextUtils.isEmpty(key)) {
                            map.put(key.trim(), values[0]);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return map;
    }

    public static TextConverter getInstance(Context context) {
        if (instance == null) {
            instance = new TextConverter();
            // Both tables are filled before the instance is first returned; later calls reuse them
            // without reading the files again.
            instance.wordMap = instance.loadMap(context, "words.dat");
            instance.characterMap = instance.loadMap(context, "characters.dat");
        }
        return instance;
    }

    /**
     * source must not be null, because length() is called on it. Indexes count UTF-16 units, one
     * per substring step.
     */
    public String convert(String source) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < source.length(); i++) {
            if ("-".equals(source.substring(i, i + 1))) {
                sb.append("-");
            } else if ("()".contains(source.substring(i, i + 1))) {
                sb.append(source.substring(i, i + 1));
            } else {
                // Longest match first: if the three characters at i form a word key, all three are
                // replaced, and i += 2 plus the loop's ++ moves past them. For example, with input
                // length 5 and i = 0, the next index read is 3.
                if (i + 2 < source.length() && wordMap.containsKey(source.substring(i, i + 3))) {
                    sb.append(wordMap.get(source.substring(i, i + 3)));
                    i += 2;
                } else if (i + 1 < source.length() && wordMap.containsKey(source.substring(i, i + 2))) {
                    sb.append(wordMap.get(source.substring(i, i + 2)));
                    i += 1;
                } else if (characterMap.containsKey(source.substring(i, i + 1))) {
                    sb.append(characterMap.get(source.substring(i, i + 1)));
                }
            }
        }
        return sb.toString();
    }
}
