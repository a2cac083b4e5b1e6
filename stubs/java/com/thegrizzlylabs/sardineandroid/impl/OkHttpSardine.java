// Stand-in for sardine-android's com.thegrizzlylabs.sardineandroid.impl.OkHttpSardine (served on
// JitPack only): the WebDAV calls the app makes, done over OkHttp, with Basic authentication.
package com.thegrizzlylabs.sardineandroid.impl;

import com.thegrizzlylabs.sardineandroid.DavResource;
import com.thegrizzlylabs.sardineandroid.Sardine;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import okhttp3.Credentials;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class OkHttpSardine implements Sardine {
    private static final MediaType XML = MediaType.parse("application/xml; charset=utf-8");
    private static final String PROPFIND_BODY = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
            + "<D:propfind xmlns:D=\"DAV:\"><D:prop><D:resourcetype/></D:prop></D:propfind>";

    /**
     * This stub always makes its own client, while sardine-android's OkHttpSardine can also be
     * built around an OkHttpClient that the caller passes in.
     */
    private final OkHttpClient client = new OkHttpClient();
    private String authorization;

    public OkHttpSardine() {
    }

    @Override
    public void setCredentials(String username, String password) {
        // From here on the Basic header goes out with every request, while sardine-android's
        // two-argument setCredentials adds an OkHttp authenticator that sends the credentials only
        // when the server challenges.
        authorization = Credentials.basic(username, password);
    }

    @Override
    public List<DavResource> list(String url) throws IOException {
        List<DavResource> resources = new ArrayList<>();
        try (Response response = execute(propfind(url, "1"))) {
            Document doc;
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setNamespaceAware(true);
                doc = factory.newDocumentBuilder().parse(response.body().byteStream());
            } catch (Exception e) {
                throw new IOException("Bad PROPFIND answer from " + url, e);
            }
            NodeList hrefs = doc.getElementsByTagNameNS("DAV:", "href");
            String self = pathOf(url);
            for (int i = 0; i < hrefs.getLength(); i++) {
                if (!"response".equals(hrefs.item(i).getParentNode().getLocalName())) continue;
                String href = hrefs.item(i).getTextContent().trim();
                DavResource resource = new DavResource(href);
                // The folder itself comes first, as callers skip element 0.
                if (pathOf(href).equals(self)) resources.add(0, resource);
                else resources.add(resource);
            }
        }
        return resources;
    }

    @Override
    public InputStream get(String url) throws IOException {
        Response response = execute(request(url).get());
        return response.body().byteStream();
    }

    @Override
    public void put(String url, File localFile, String contentType) throws IOException {
        MediaType type = contentType == null ? null : MediaType.parse(contentType);
        execute(request(url).put(RequestBody.create(localFile, type))).close();
    }

    @Override
    public void delete(String url) throws IOException {
        execute(request(url).delete()).close();
    }

    @Override
    public void createDirectory(String url) throws IOException {
        execute(request(url).method("MKCOL", null)).close();
    }

    @Override
    public boolean exists(String url) throws IOException {
        try (Response response = client.newCall(propfind(url, "0").build()).execute()) {
            if (response.code() == 404) return false;
            if (!response.isSuccessful()) throw failure(response);
            return true;
        }
    }

    private Request.Builder request(String url) {
        Request.Builder builder = new Request.Builder().url(url);
        if (authorization != null) builder.header("Authorization", authorization);
        return builder;
    }

    private Request.Builder propfind(String url, String depth) {
        return request(url).header("Depth", depth)
                .method("PROPFIND", RequestBody.create(PROPFIND_BODY, XML));
    }

    /** Runs the request; a status other than 2xx closes the response and throws. */
    private Response execute(Request.Builder builder) throws IOException {
        Response response = client.newCall(builder.build()).execute();
        if (!response.isSuccessful()) {
            response.close();
            throw failure(response);
        }
        return response;
    }

    private static IOException failure(Response response) {
        return new IOException("Unexpected response (" + response.code() + " " + response.message()
                + ") for " + response.request().method() + " " + response.request().url());
    }

    /** The decoded path of a URL or href, without a trailing slash. */
    private static String pathOf(String href) {
        String path = href;
        try {
            path = new URI(href).getPath();
        } catch (Exception ignored) {
        }
        return path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
    }
}
