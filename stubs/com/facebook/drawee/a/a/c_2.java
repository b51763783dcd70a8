// Stand-in for the image library's controller builder (renamed c_2): once built by c(), it is the controller that shows its request.
package com.facebook.drawee.a.a;

import com.facebook.imagepipeline.l.b_2;

public final class c_2 {
    public b_2 request;

    /** Sets the image request to show. */
    public c_2 a(b_2 request) {
        this.request = request;
        return this;
    }

    /** Whether an animated image starts by itself; the stand-in shows still images only. */
    public c_2 a(boolean autoPlayAnimations) {
        return this;
    }

    /** The controller that the view had; the stand-in makes a new one each time. */
    public c_2 a(c_2 oldController) {
        return this;
    }

    /** Builds the controller. */
    public c_2 c() {
        return this;
    }
}
