/*
 * Stand-in for the Umeng share SDK's web page media, which the app calls by its obfuscated name
 * com.umeng.socialize.media.f. No package registry serves the Umeng SDK, so this plain class takes
 * its place: a link with a title (b), a description (a(String)) and a thumbnail (a(UMImage)).
 */
package com.umeng.socialize.media;

public class f {

    final String url;
    String title;
    String description;
    UMImage thumb;

    public f(String url) {
        this.url = url;
    }

    /**
     * Sets the title.
     */
    public void b(String title) {
        this.title = title;
    }

    /**
     * Sets the description.
     */
    public void a(String description) {
        this.description = description;
    }

    /**
     * Sets the thumbnail.
     */
    public void a(UMImage thumb) {
        this.thumb = thumb;
    }
}
