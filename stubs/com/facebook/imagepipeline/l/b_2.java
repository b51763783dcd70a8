// Stand-in for the image pipeline's image request (renamed b_2): an image from a Uri or from a drawable id.
package com.facebook.imagepipeline.l;

import android.net.Uri;

public final class b_2 {
    public final Uri uri;
    public final int resourceId;

    private b_2(Uri uri, int resourceId) {
        this.uri = uri;
        this.resourceId = resourceId;
    }

    /** Starts a request for the image at a Uri. */
    public static b_2 a(Uri uri) {
        return new b_2(uri, 0);
    }

    /** Starts a request for a drawable of the app. */
    public static b_2 a(int resourceId) {
        return new b_2(null, resourceId);
    }

    /** Ends the request. */
    public b_2 a() {
        return this;
    }
}
