// Stand-in for sardine-android's com.thegrizzlylabs.sardineandroid.DavResource (served on
// JitPack only): one entry of a PROPFIND listing, with just the members the app calls.
package com.thegrizzlylabs.sardineandroid;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Only the href and the name taken from it are kept here, while sardine-android's DavResource also
 * gives isDirectory, getHref and the other properties of the listing.
 */
public class DavResource {
    private final String href;

    public DavResource(String href) {
        this.href = href;
    }

    /** The decoded last path segment of the href, without a folder's trailing slash. */
    public String getName() {
        String path = href;
        try {
            path = new URI(href).getPath();
        } catch (URISyntaxException ignored) {
        }
        if (path.endsWith("/")) path = path.substring(0, path.length() - 1);
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
