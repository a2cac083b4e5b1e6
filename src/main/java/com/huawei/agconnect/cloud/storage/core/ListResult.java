/*
 * Holds one page of a listing: references treated as directories, references treated as files, and
 * the marker for the next page. Builder either takes ready-made lists or parses the JSON reply of
 * a list request, and build wraps its fields in a new ListResult. Parsing walks the top-level
 * keys, turning commonPrefixes entries into directories, contents entries into files or
 * directories, and nextMarker into the page marker.
 */
package com.huawei.agconnect.cloud.storage.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListResult {
    /**
     * JSON key names read from a list response: key and prefix inside each entry, the rest at top
     * level.
     */
    private static final String NEXT_MARKER = "nextMarker";
    private static final String CONTENT_KEY = "key";
    private static final String COMMON_KEY = "prefix";
    private static final String COMMON_PREFIXES = "commonPrefixes";
    private static final String CONTENT_PREFIXES = "contents";
    private String nextMarker;
    private List<StorageReference> fileList;
    private List<StorageReference> dirList;

    /**
     * Leaves both lists and the marker null.
     */
    public ListResult() {
    }

    /**
     * Shares the builder's list instances rather than copying them.
     */
    public ListResult(Builder builder) {
        nextMarker = builder.nextMarker;
        fileList = builder.fileList;
        dirList = builder.dirList;
    }

    /**
     * Return the list of "directories" in this list operation result.
     */
    public List<StorageReference> getDirList() {
        return dirList;
    }

    /**
     * Return the list of "files" in this list operation result.
     */
    public List<StorageReference> getFileList() {
        return fileList;
    }

    /**
     * Return the marker for fetching the next page, if any.
     */
    public String getPageMarker() {
        // Stays null when the parsed reply had no nextMarker key.
        return nextMarker;
    }

    /**
     * List result builder.
     */
    public static class Builder {
        private String nextMarker;
        private List<StorageReference> fileList;
        private List<StorageReference> dirList;

        /**
         * Create a builder by parsing the JSON text of a list response.
         *
         * @throws JSONException if the text cannot be parsed
         */
        public Builder(StorageReference storageReference, String text) throws JSONException {
            // The lists are created before parse because parse only appends to them.
            fileList = new ArrayList<>();
            dirList = new ArrayList<>();
            parse(storageReference, text);
        }

        /**
         * Create a builder from the given lists and marker.
         */
        public Builder(List<StorageReference> dirList, List<StorageReference> fileList, String nextMarker) {
            // The lists are used as given, so a null argument stays null in the built result.
            this.dirList = dirList;
            this.fileList = fileList;
            this.nextMarker = nextMarker;
        }

        /**
         * Each array is read as a string and reparsed, and so is each element, so every entry must
         * be a JSON object. A commonPrefixes entry always becomes a directory named by its prefix
         * value. A contents entry becomes a directory only when its key ends with a slash and
         * occurs inside this reference's path. For example, with path a/b/ the key a/ becomes a
         * directory, while a/c.txt and x/ become files. Top-level keys that match none of the
         * three names are ignored.
         */
        private void parse(StorageReference storageReference, String text) throws JSONException {
            JSONObject jsr = new JSONObject(text);
            Iterator<String> resultKeys = jsr.keys();
            while (resultKeys.hasNext()) {
                String key = resultKeys.next();
                if (COMMON_PREFIXES.equalsIgnoreCase(key)) {
                    String commPre = jsr.getString(COMMON_PREFIXES);
                    JSONArray cParray = new JSONArray(commPre);
                    int cPLength = cParray.length();
                    for (int i = 0; i < cPLength; i++) {
                        String eachPre = cParray.getString(i);
                        JSONObject pre = new JSONObject(eachPre);
                        StorageReference storageReference0 = storageReference.getStorage().getStorageReference(
                                pre.getString(COMMON_KEY));
                        dirList.add(storageReference0);
                    }
                } else if (CONTENT_PREFIXES.equalsIgnoreCase(key)) {
                    String conPre = jsr.getString(CONTENT_PREFIXES);
                    JSONArray cTarray = new JSONArray(conPre);
                    int cTLength = cTarray.length();
                    for (int i = 0; i < cTLength; i++) {
                        String eachPre = cTarray.getString(i);
                        JSONObject pre = new JSONObject(eachPre);
                        String key0 = pre.getString(CONTENT_KEY);
                        if (storageReference.getPath().contains(key0)
                                && "/".equals(String.valueOf(key0.charAt(key0.length() - 1)))) {
                            StorageReference storageReference0 = storageReference.getStorage().getStorageReference(
                                    pre.getString(CONTENT_KEY));
                            dirList.add(storageReference0);
                        } else {
                            StorageReference storageReference1 = storageReference.getStorage().getStorageReference(
                                    pre.getString(CONTENT_KEY));
                            fileList.add(storageReference1);
                        }
                    }
                } else if (NEXT_MARKER.equalsIgnoreCase(key)) {
                    nextMarker = jsr.getString(NEXT_MARKER);
                }
            }
        }

        /**
         * Each call makes a new ListResult over the same lists.
         */
        public ListResult build() {
            return new ListResult(this);
        }
    }
}
